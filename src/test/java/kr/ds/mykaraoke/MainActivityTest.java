/*
 * Robolectric tests of the main activity started through SongBookTestBase. They check which screen
 * it opens first, by default and from the saved start-menu preference, how side-menu taps keep or
 * switch the screen, how the notice web page handles phone, market, web and download links and
 * JavaScript alerts, and that the banner slot holds a 50 dp banner with its badge.
 */
package kr.ds.mykaraoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.pub.AdFrameView;

import kr.ds.custom.StaticValue;
import kr.ds.fragment.KumyoungPopularListFragment;
import kr.ds.fragment.NoticeFragment;
import kr.ds.fragment.TajinPopularListFragment;
import kr.ds.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends SongBookTestBase {

	@Test
	public void startsOnNoticeAndMenuTapSwitchesScreen() {
		MainActivity activity = startMain();
		// The first screen is added after start, so the test waits for it.
		waitFor(() -> content(activity) != null);
		assertTrue(content(activity) instanceof NoticeFragment);
		assertEquals("공지사항", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());

		// A tap on the shown screen's entry keeps the screen and closes the menu.
		Fragment notice = content(activity);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
		// Opens the menu without animation, so it is open at once.
		drawer.openDrawer(Gravity.START, false);
		// Menu 1 is the entry of the screen already shown.
		activity.findViewById(R.id.imageButton_menu1).performClick();
		// The drawer slides shut in draw passes, which Robolectric doesn't make: computeScroll stands for them.
		waitFor(() -> {
			drawer.computeScroll();
			return !drawer.isDrawerOpen(Gravity.START);
		});
		// The same fragment instance: no new screen was made.
		assertSame(notice, content(activity));

		activity.findViewById(R.id.imageButton_menu9).performClick();
		// Another entry replaces the screen once its fragment is in place.
		waitFor(() -> content(activity) instanceof TajinPopularListFragment);
		assertEquals("태진 인기곡", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// The list has been filled from its first load.
		assertTrue(list.getAdapter().getCount() > 10);
	}

	@Test
	public void startsOnSavedMenu() {
		// Written before startMain, so the activity reads it on start; the value 3 opens the
		// screen checked below.
		SharedPreference.putSharedPreference(RuntimeEnvironment.getApplication(), StaticValue.PREFERENCE_START_MENU, 3);
		MainActivity activity = startMain();
		waitFor(() -> content(activity) != null);
		assertTrue(content(activity) instanceof KumyoungPopularListFragment);
		assertEquals("금영 인기곡", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
	}

	@Test
	public void noticePageLoadsAndHandsLinksOn() {
		MainActivity activity = startMain();
		// The WebView exists once the notice screen has made its view.
		waitFor(() -> activity.findViewById(R.id.webView) != null);
		WebView web = (WebView) activity.findViewById(R.id.webView);
		ShadowWebView page = shadowOf(web);
		assertEquals(StaticValue.APP_URL_NOTICE, page.getLastLoadedUrl());
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

		// Returning true means the app handles the phone link itself, with a dial intent instead
		// of loading it.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "tel:0212345678"));
		Intent dial = application.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());
		// A market link starts a VIEW activity.
		page.getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=kr.ds.mykaraoke");
		assertEquals(Intent.ACTION_VIEW, application.getNextStartedActivity().getAction());
		page.getWebViewClient().shouldOverrideUrlLoading(web, "http://server.example/app/karaoke_book/notice2");
		// A web link on the same server starts no activity; the WebView loads it itself.
		assertNull(application.getNextStartedActivity());
		assertEquals("http://server.example/app/karaoke_book/notice2", page.getLastLoadedUrl());

		// A download hands its URL to another activity.
		page.getDownloadListener().onDownloadStart("http://server.example/a.apk", "", "", "", 1);
		assertEquals("http://server.example/a.apk", application.getNextStartedActivity().getDataString());
		// The alert's message appears in an AlertDialog, even though no JsResult is passed.
		page.getWebChromeClient().onJsAlert(web, "", "점검 안내", null);
		assertEquals("점검 안내", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mainScreenShowsTheBannerAdWithItsBadge() {
		MainActivity activity = startMain();
		BannerAdView banner = (BannerAdView) ((ViewGroup) activity.findViewById(R.id.frameLayout_banner)).getChildAt(0);
		// Two children appear: the ad frame and the badge overlay.
		waitFor(() -> banner.getChildCount() == 2);
		View frame = banner.getChildAt(0);
		assertTrue(frame instanceof AdFrameView);
		// The frame is 50 dp high, with the int cast rounding down.
		assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), frame.getHeight());
		// The badge overlay's first child holds the badge text.
		assertEquals("광고", ((TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0)).getText().toString());
	}
}
