/*
 * Tests the settings screen opened from menu 3: push registration and the push switch, the version
 * text, the start-screen choice and its dialog, the agreement page, and the developer's app list.
 * openSettings starts MainActivity and waits until a token is saved locally and the server reports
 * push state "Y" for it. It then opens settings and waits for InfoFragment and its version view.
 * Server-side effects are read through sServer (getPushState, getDevLogs), and tests poll with
 * waitFor because the requests run off the main thread.
 */
package kr.ds.mykaraoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kr.ds.custom.StaticValue;
import kr.ds.dev.DevView;
import kr.ds.fragment.InfoFragment;
import kr.ds.fragment.KumyoungPopularListFragment;
import kr.ds.fragment.StartMenuAlertDialogFragment;
import kr.ds.gcm.gcmHandler;
import kr.ds.httpclient.DsHttpClient;
import kr.ds.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, the developer's apps, push registration. */
public class SettingsTest extends SongBookTestBase {

	private static String token() {
		// Reads the token saved under StaticValue.TOKEN; an empty value is treated as not yet
		// registered.
		return SharedPreference.getSharedPreference(RuntimeEnvironment.getApplication(), StaticValue.TOKEN);
	}

	/** Starts the app, waits until the server has its token, and opens settings (menu 3). */
	private static MainActivity openSettings() {
		MainActivity activity = startMain();
		// Both conditions are required: the token must be saved locally and the server must hold
		// it as "Y", so settings opens only after registration has finished.
		waitFor(() -> !token().isEmpty() && "Y".equals(sServer.getPushState(token())));
		activity.findViewById(R.id.imageButton_menu3).performClick();
		waitFor(() -> content(activity) instanceof InfoFragment && activity.findViewById(R.id.textView_version) != null);
		return activity;
	}

	@Test
	public void firstStartRegistersTokenAndSecondSendsNone() {
		openSettings();
		String token = token();
		assertEquals("Y", sServer.getPushState(token));

		// The settings' push check runs after any registration (AsyncTasks run in order).
		MainActivity again = openSettings();
		CheckBox push = (CheckBox) again.findViewById(R.id.checkBox_push);
		// The checkbox is set from the server's push state after settings opens, so this polls
		// until it is checked.
		waitFor(push::isChecked);
		// The second start keeps the token saved by the first.
		assertEquals(token, token());
	}

	@Test
	public void showsVersionAndPushSwitchTurnsServerStateOffThenOn() {
		MainActivity activity = openSettings();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.textView_version)).getText().toString());
		assertTrue(activity.findViewById(R.id.linearLayout_push).isShown());
		CheckBox push = (CheckBox) activity.findViewById(R.id.checkBox_push);
		waitFor(push::isChecked);

		// Each click flips the server state, "Y" to "N" and back; the box is checked after the
		// server has changed, so its state must match.
		push.performClick();
		waitFor(() -> "N".equals(sServer.getPushState(token())));
		assertFalse(push.isChecked());
		push.performClick();
		waitFor(() -> "Y".equals(sServer.getPushState(token())));
		assertTrue(push.isChecked());
	}

	@Test
	public void pushStateRequestFailureAnswersEmpty() {
		// One URL is a missing page and the other is a local port with nothing expected to answer;
		// either failure gives an empty string.
		assertEquals("", new gcmHandler().HttpPostData("u", "t", "Y", "http://server.example/app/none.php"));
		assertEquals("", new gcmHandler().HttpPostData("u", "t", "Y", "http://127.0.0.1:1/gcm.php"));
	}

	@Test
	public void startScreenChoiceIsSavedAndUsedByNextStart() {
		MainActivity activity = openSettings();
		// This is the start-screen label shown before any choice is saved.
		assertEquals("공지사항", ((TextView) activity.findViewById(R.id.textView_start_menu)).getText().toString());
		activity.findViewById(R.id.linearLayout_start_menu).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 is the fourth entry; it is expected to set the label to "금영 인기곡", save 3 under
		// PREFERENCE_START_MENU, and make the next start open KumyoungPopularListFragment.
		shadowOf(dialog).clickOnItem(3);
		waitFor(() -> !dialog.isShowing());
		assertEquals("금영 인기곡", ((TextView) activity.findViewById(R.id.textView_start_menu)).getText().toString());
		assertEquals(3, SharedPreference.getIntSharedPreference(activity, StaticValue.PREFERENCE_START_MENU));

		// A new activity reads the saved choice on its own start.
		MainActivity next = startMain();
		waitFor(() -> content(next) != null);
		assertTrue(content(next) instanceof KumyoungPopularListFragment);
	}

	private static AlertDialog shownDialog() {
		// Returns only once the latest alert dialog exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startMenuDialogAnswersTheCallbackItIsGiven() {
		MainActivity activity = startMain();
		int[] picked = {-1};
		new StartMenuAlertDialogFragment(0).setCallback(position -> picked[0] = position)
				.show(activity.getSupportFragmentManager(), "dialog");
		// The callback receives the picked position unchanged: item 4 gives 4.
		shadowOf(shownDialog()).clickOnItem(4);
		assertEquals(4, picked[0]);
	}

	@Test
	public void startMenuDialogComesBackAfterRotationAndClosesOnAPick() {
		// The controller is kept so that the same activity can be recreated, as happens on
		// rotation.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.imageButton_menu3).performClick();
		waitFor(() -> controller.get().findViewById(R.id.linearLayout_start_menu) != null);
		controller.get().findViewById(R.id.linearLayout_start_menu).performClick();
		AlertDialog before = shownDialog();

		// After recreation, the dialog is shown again as a new instance, which assertNotSame
		// confirms. A pick on that new instance must still close it.
		controller.recreate();
		AlertDialog dialog = shownDialog();
		assertNotSame(before, dialog);
		shadowOf(dialog).clickOnItem(3);
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void agreementOpensPage() throws Exception {
		MainActivity activity = openSettings();
		activity.findViewById(R.id.linearLayout_agree).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the prefix and the suffix are pinned; the path segment between them is not checked.
		assertTrue(intent.getDataString(), intent.getDataString().startsWith("http://server.example/app/"));
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("/agree/agree.php"));
		// Fetches the opened page itself and checks that it holds the terms heading.
		assertTrue(new DsHttpClient().HttpGet(intent.getDataString(), "utf-8").contains("이용약관"));
	}

	@Test
	public void devViewListsServerAppsAndTapIsLoggedAndOpensStore() {
		MainActivity activity = openSettings();
		DevView devView = (DevView) activity.findViewById(R.id.devView);
		// The app list is the DevView's second child.
		ListView list = (ListView) devView.getChildAt(1);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertTrue(devView.isShown());
		assertTrue(texts(devView).containsAll(List.of("가요 검색 수첩", "노래 제목으로 가요 찾기",
				"동네 맛집 지도", "내 주변 맛집 모음", "오늘의 운세 노트", "하루 한 번 운세 보기")));

		// Position 1 is the second app, so the expected link is its market page, and only dev log
		// "2" is counted.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=example.foodmap", intent.getDataString());
		waitFor(() -> sServer.getDevLogs("2") == 1);
		assertEquals(0, sServer.getDevLogs("1"));
	}
}
