/*
 * Robolectric tests of the popup that a back press on the main screen shows, of a tap on one of
 * its apps, and of the store-type lookup and JSON fetch. The back helper starts MainActivity,
 * sends a full back press, then searches each shown dialog's window depth-first for the first
 * HorizontialListView and waits until it has three laid-out children. Tests then read titles,
 * positions and thumbnails from that strip. They also check the store intent a tap starts and the
 * click count the server in sServer records for that app.
 */
package kr.ds.mykaraoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import kr.ds.store.StoreCheck;
import kr.ds.utils.HorizontialListView;
import kr.ds.utils.JSONParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The other apps popup on leaving, and the store check. */
public class PopupTest extends SongBookTestBase {

	/**
	 * Returns only once a content fragment is attached, so the back press reaches a started
	 * screen.
	 */
	private static MainActivity start() {
		MainActivity activity = startMain();
		waitFor(() -> content(activity) != null);
		return activity;
	}

	/**
	 * A complete key press is a down event followed by an up event, so both are dispatched.
	 */
	private static void pressBack(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The popup's app strip under a view, or null. */
	private static HorizontialListView strip(View view) {
		if (view instanceof HorizontialListView) {
			return (HorizontialListView) view;
		}
		// A leaf view fails the instanceof check and runs no iterations, so it falls through to
		// null; children are searched in order and the first strip found wins.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			HorizontialListView list = strip(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Starts the app, presses back and waits for the popup's apps. */
	private static HorizontialListView back() {
		pressBack(start());
		HorizontialListView list = null;
		// Once a strip is found, later dialogs are still iterated but not searched.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (list == null) {
				list = strip(dialog.getWindow().getDecorView());
			}
		}
		assertNotNull(list);
		// Copied to an effectively final local so the lambda below can read it.
		HorizontialListView shown = list;
		// The adapter and the children appear after the apps load off the main thread, so this
		// polls until there are three.
		waitFor(() -> shown.getAdapter() != null && shown.getChildCount() == 3);
		return shown;
	}

	@Test
	public void backShowsPopupListingServerAppsLeftToRight() {
		HorizontialListView list = back();
		assertTrue(list.isShown());
		assertEquals(3, list.getAdapter().getCount());
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.addAll(texts(list.getChildAt(i)));
		}
		assertEquals(List.of("가요 검색 수첩", "동네 맛집 지도", "오늘의 운세 노트"), titles);
		// Each child's left edge is at or past the previous child's right edge, which means the
		// apps are laid out left to right without overlap.
		assertTrue(list.getChildAt(1).getLeft() >= list.getChildAt(0).getRight());
		assertTrue(list.getChildAt(2).getLeft() >= list.getChildAt(1).getRight());
		ImageView thumb = (ImageView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		// The thumbnail arrives asynchronously; only its presence is checked.
		waitFor(() -> thumb.getDrawable() != null);
	}

	@Test
	public void backWithMenuOpenShowsNoPopup() {
		MainActivity activity = start();
		// Opened at once: the drawer's slide needs draw passes, which Robolectric doesn't make.
		((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
		pressBack(activity);
		// Runs the pending main-thread work so that any dialog the press posts would be shown
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void tapIsCountedAndOpensStore() {
		HorizontialListView list = back();
		View child = list.getChildAt(2);
		// Position 2 is the third app, so the expected intent is its market link, and only app "3"
		// gains a click.
		list.performItemClick(child, 2, list.getAdapter().getItemId(2));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=example.fortune", intent.getDataString());
		// The click is reported off the main thread, hence the polling; app "1" must stay at zero.
		waitFor(() -> sServer.getAppClicks("3") == 1);
		assertEquals(0, sServer.getAppClicks("1"));
	}

	@Test
	public void storeCheckHandsServerTypeToListener() {
		// A one-element array lets the listener lambda store the value it receives.
		String[] type = new String[1];
		StoreCheck check = new StoreCheck();
		check.addTstoreCheckListner(str -> type[0] = str);
		check.init();
		waitFor(() -> type[0] != null);
		assertEquals("market", type[0]);
	}

	@Test
	public void jsonParserAnswersNullOnFailure() {
		// Both requests are expected to fail, and the parser answers null for them rather than
		// throwing.
		assertNull(new JSONParser().getJSONFromUrl("http://store-check.example/app/food_pdx/none.php"));
		assertNull(new JSONParser().getJSONFromUrl("http://server.example/app/karaoke_book/notice"));
	}
}
