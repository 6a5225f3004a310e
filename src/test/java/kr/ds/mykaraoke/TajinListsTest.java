/*
 * Tests the song and room lists opened from menu entries 9 to 12. Each test opens an entry, checks
 * which fragment type it shows, and compares the rows in order against expected catalogue numbers
 * or room names. The search test drives a pager with two tabs; it reads each tab's page by its
 * position and scrolls the singer tab for a second page. The popular list's offline case is set up
 * through the connectivity shadow. The last test checks that the next pages of the search list and
 * the room list are delivered on the main thread.
 */
package kr.ds.mykaraoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.function.Supplier;

import kr.ds.fragment.TajinLocationListFragment;
import kr.ds.fragment.TajinNewListFragment;
import kr.ds.fragment.TajinPopularListFragment;
import kr.ds.fragment.TajinSearchListViewpagerFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Tajin song and room lists, from the side menu to the server. */
public class TajinListsTest extends ListTestBase {

	@Test
	public void popularInRankOrder() {
		assertTrue(openMenu(R.id.imageButton_menu9) instanceof TajinPopularListFragment);
		// Rank order differs from number order, so the full sequence is checked.
		assertRows(this::screen, "36004", "31001", "36003", "36015", "36001", "36002", "36006", "31003", "36016", "36005",
				"36007", "36017", "36008");
	}

	@Test
	public void popularLoadsNothingOfflineWithoutAMobileRadioButLoadsOverWifi() {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With no mobile network info and wifi disconnected, the list is shown but no request is
		// made, so its adapter stays null.
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		openMenu(R.id.imageButton_menu9);
		waitFor(() -> list(screen()).isShown());
		assertNull(list(screen()).getAdapter());

		// Once wifi is connected, opening the menu again loads all 13 rows.
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		openMenu(R.id.imageButton_menu9);
		assertEquals("36004", waitRows(this::screen, 13).get(0));
	}

	@Test
	public void newSongsOfAMonth() {
		assertTrue(openMenu(R.id.imageButton_menu10) instanceof TajinNewListFragment);
		goToMonth("2026.01");
		// For this month the rows come in catalogue-number order, twelve in all.
		assertRows(this::screen, "36001", "36002", "36003", "36004", "36005", "36006", "36007", "36008", "36015", "36016",
				"36017", "36018");
	}

	@Test
	public void searchShowsEmptyMessageThenRowsInTwoTabsWithSecondPage() {
		Fragment pager = openMenu(R.id.imageButton_menu11);
		assertTrue(pager instanceof TajinSearchListViewpagerFragment);
		searchByButton("민요");
		Supplier<View> titles = page(pager, "menu", 1);
		// A title search for "민요" gives no rows and shows the empty view.
		assertRows(titles);
		assertEquals(View.VISIBLE, titles.get().findViewById(R.id.linearLayout_null).getVisibility());

		tab("가수");
		Supplier<View> singers = page(pager, "menu", 2);
		// The singer tab's first page has ten rows; a scroll to the end adds the eleventh.
		assertRows(singers, "31001", "31002", "31003", "31004", "31005", "31006", "31007", "31008", "31009", "31010");
		scrollToEnd(singers.get());
		assertRows(singers, "31001", "31002", "31003", "31004", "31005", "31006", "31007", "31008", "31009", "31010",
				"31011");

		tab("곡제목");
		// A second search started with the go action replaces both tabs: two title rows with the
		// empty view hidden, and two different singer rows.
		searchByGo("하늘");
		assertRows(titles, "36004", "36008");
		assertEquals(View.GONE, titles.get().findViewById(R.id.linearLayout_null).getVisibility());
		tab("가수");
		assertRows(singers, "36001", "36017");
	}

	@Test
	public void roomsByKeyword() {
		assertTrue(openMenu(R.id.imageButton_menu12) instanceof TajinLocationListFragment);
		// Unfiltered, the room list shows ten rooms; the keyword narrows it to one.
		assertEquals("태양 노래연습장", waitRows(this::screen, 10).get(0));
		searchByButton("대구");
		assertRows(this::screen, "팔공 노래연습장");
	}

	@Test
	public void nextPagesReachTheListsOnTheMainThread() throws Exception {
		Fragment pager = openMenu(R.id.imageButton_menu11);
		searchByButton("민요");
		tab("가수");
		waitRows(page(pager, "menu", 2), 10);
		// The same check is run on the singer page of the search pager and on the room list.
		assertNextPageWaitsForMainThread(page(pager, "menu", 2));

		openMenu(R.id.imageButton_menu12);
		waitRows(this::screen, 10);
		assertNextPageWaitsForMainThread(this::screen);
	}
}
