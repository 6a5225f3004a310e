/*
 * Robolectric tests of the five song and room list screens opened by side-menu buttons 4 to 8,
 * using the ListTestBase helpers. Each test opens a screen, waits for its rows, read as each row's
 * first shown text, then scrolls to the end, changes month, searches or switches tabs and compares
 * the new rows, whole and in order. The last test checks, for each paged list, that the adapter
 * keeps its count until the main thread takes the next page.
 */
package kr.ds.mykaraoke;

import static org.junit.Assert.*;

import androidx.fragment.app.Fragment;

import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

import kr.ds.fragment.KumyoungLocationListFragment;
import kr.ds.fragment.KumyoungNewListFragment;
import kr.ds.fragment.KumyoungPopularListFragment;
import kr.ds.fragment.KumyoungSearchIndexViewpagerFragment;
import kr.ds.fragment.KumyoungSearchListViewpagerFragment;

import org.junit.Test;

/** The Kumyoung song and room lists, from the side menu to the server. */
public class KumyoungListsTest extends ListTestBase {

	@Test
	public void popularLoadsSecondPageOnScroll() {
		assertTrue(openMenu(R.id.imageButton_menu4) instanceof KumyoungPopularListFragment);
		// The first page holds 10 rows.
		assertRows(this::screen, "80101", "85201", "85202", "85203", "80105", "85204", "85205", "85206", "80108", "85207");
		scrollToEnd(screen());
		// Scrolling to the end appends the second page's 4 rows after the first 10.
		assertRows(this::screen, "80101", "85201", "85202", "85203", "80105", "85204", "85205", "85206", "80108", "85207",
				"85208", "80112", "85209", "85210");
	}

	@Test
	public void newSongsOfAMonthThenThePreviousMonthWithSecondPage() {
		assertTrue(openMenu(R.id.imageButton_menu5) instanceof KumyoungNewListFragment);
		// Steps month by month until the header shows the wanted month, waiting for each load.
		goToMonth("2026.02");
		assertRows(this::screen, "85218", "85219", "85220", "85221");
		// One month back, which replaces the rows instead of adding to them.
		screen().findViewById(R.id.imageButton_prev).performClick();
		assertRows(this::screen, "85201", "85202", "85203", "85204", "85205", "85206", "85207", "85208", "85209", "85210");
		// The header follows the change.
		assertEquals("2026.01", texts(screen().findViewById(R.id.textView_date)).get(0));
		scrollToEnd(screen());
		// The earlier month's second page adds 2 rows.
		assertRows(this::screen, "85201", "85202", "85203", "85204", "85205", "85206", "85207", "85208", "85209", "85210",
				"85211", "85212");
	}

	@Test
	public void searchByButtonThenByGoShowsNewRowsInTwoTabs() {
		Fragment pager = openMenu(R.id.imageButton_menu6);
		assertTrue(pager instanceof KumyoungSearchListViewpagerFragment);
		searchByButton("아리랑");
		// The pager page whose menu argument is 1 is shown first with the results.
		assertRows(page(pager, "menu", 1), "80101", "80102", "80103", "80104");
		tab("가사");
		// Switching tabs loads page 6 for the same query, with its own shorter result.
		assertRows(page(pager, "menu", 6), "80101", "80103");

		tab("곡제목");
		// A new query sent by the keyboard's Go action rather than the button.
		searchByGo("하늘");
		// Page 1 now shows the new query's rows, not the earlier ones.
		assertRows(page(pager, "menu", 1), "85204", "85208");
		tab("가수");
		// The other tab also uses the new query.
		assertRows(page(pager, "menu", 2), "85201", "85218", "85219", "85222");
	}

	@Test
	public void indexTabsShowSongsByInitial() {
		Fragment pager = openMenu(R.id.imageButton_menu7);
		assertTrue(pager instanceof KumyoungSearchIndexViewpagerFragment);
		// 14 Korean initial consonants, then A to Z, make 40 tabs.
		assertEquals("ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎABCDEFGHIJKLMNOPQRSTUVWXYZ",
				String.join("", texts(find(screen(), TabPageIndicator.class))));
		// The first initial's page is shown before any tab is tapped.
		assertRows(page(pager, "message", "ㄱ"), "80108", "85201", "85213");
		tab("ㅇ");
		assertRows(page(pager, "message", "ㅇ"), "80101", "80107", "85205", "85206", "85211", "85212", "85217", "85218",
				"85222", "85223");
		// Scrolling the page for this initial loads one more row.
		scrollToEnd(page(pager, "message", "ㅇ").get());
		assertRows(page(pager, "message", "ㅇ"), "80101", "80107", "85205", "85206", "85211", "85212", "85217", "85218",
				"85222", "85223", "85224");
	}

	@Test
	public void roomsByKeywordWithSecondPage() {
		assertTrue(openMenu(R.id.imageButton_menu8) instanceof KumyoungLocationListFragment);
		// The room list starts with a full first page of 10.
		waitRows(this::screen, 10);
		scrollToEnd(screen());
		// Scrolling brings the list to 14; the last one is checked by name.
		assertEquals("무등 노래방", waitRows(this::screen, 14).get(13));

		// A keyword search starts over at page one.
		searchByButton("서울");
		waitRows(this::screen, 10);
		scrollToEnd(screen());
		List<String> rooms = waitRows(this::screen, 11);
		// Rows 0 and 10 are the first and last of the searched list.
		assertEquals("별빛 노래연습장", rooms.get(0));
		assertEquals("한소리 노래방", rooms.get(10));
	}

	@Test
	public void nextPagesReachTheListsOnTheMainThread() throws Exception {
		openMenu(R.id.imageButton_menu4);
		waitRows(this::screen, 10);
		// Done for each paged screen in turn, since each loads its next page on its own.
		assertNextPageWaitsForMainThread(this::screen);

		openMenu(R.id.imageButton_menu5);
		// A month whose first page is full, so scrolling loads another.
		goToMonth("2026.01");
		waitRows(this::screen, 10);
		assertNextPageWaitsForMainThread(this::screen);

		openMenu(R.id.imageButton_menu8);
		waitRows(this::screen, 10);
		assertNextPageWaitsForMainThread(this::screen);

		Fragment pager = openMenu(R.id.imageButton_menu7);
		tab("ㅇ");
		waitRows(page(pager, "message", "ㅇ"), 10);
		// The index pages are paged too, checked on the page for one initial.
		assertNextPageWaitsForMainThread(page(pager, "message", "ㅇ"));
	}
}
