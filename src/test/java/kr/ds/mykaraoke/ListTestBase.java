package kr.ds.mykaraoke;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import kr.ds.utils.LoadMoreListView;

/**
 * Helpers for the song and room list screens: open a menu, read rows through the list's adapter,
 * scroll to the end, pick a tab, search.
 */
public abstract class ListTestBase extends SongBookTestBase {
	protected MainActivity mActivity;

	/** Starts the app and taps a side-menu button (R.id.imageButton_menuN). */
	protected Fragment openMenu(int button) {
		// Each call starts a fresh MainActivity, so no earlier screen carries over.
		mActivity = startMain();
		mActivity.findViewById(button).performClick();
		waitFor(() -> content() != null && screen() != null);
		return content();
	}

	protected Fragment content() {
		return content(mActivity);
	}

	/** The shown screen's view. */
	protected View screen() {
		return content().getView();
	}

	/** The view of a pager's page whose argument key has the value, once it is in the pager. */
	protected static Supplier<View> page(Fragment pager, String key, Object value) {
		return () -> {
			for (Fragment f : pager.getChildFragmentManager().getFragments()) {
				Bundle args = f.getArguments();
				// Only a shown view counts, so a page with the same argument that is kept off
				// screen is not picked.
				if (args != null && value.equals(args.get(key)) && f.getView() != null && f.getView().isShown()) {
					return f.getView();
				}
			}
			return null;
		};
	}

	protected static ListView list(View screen) {
		return screen == null ? null : (ListView) screen.findViewById(R.id.listview);
	}

	/** The first shown text of each row as the list's adapter makes them, or null before it has one. */
	protected static List<String> rows(View screen) {
		ListView list = list(screen);
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list's adapter counts its header and footer views too, so they are skipped by index.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter build a fresh row, whether or not that row is
			// on screen.
			out.add(texts(adapter.getView(i, null, list)).get(0));
		}
		return out;
	}

	/** Waits until the screen's list shows these rows (first texts), then checks it. */
	protected static void assertRows(Supplier<View> screen, String... expected) {
		try {
			waitFor(() -> Arrays.asList(expected).equals(rows(screen.get())));
		} catch (AssertionError e) {
			// On a timeout this repeats the check to report the difference. If the rows happen to
			// match by now, the original timeout is thrown.
			assertEquals(Arrays.asList(expected), rows(screen.get()));
			throw e;
		}
	}

	/** Waits until the screen's list has n rows and returns them. */
	protected static List<String> waitRows(Supplier<View> screen, int n) {
		// rows is read twice and can change between the reads, so the size check and the returned
		// list may differ.
		waitFor(() -> rows(screen.get()) != null && rows(screen.get()).size() == n);
		return rows(screen.get());
	}

	/** Scrolls a LoadMoreListView to its end as a finger does: touch scroll, then the scroll report. */
	protected static void scrollToEnd(View screen) {
		scrollToEnd((LoadMoreListView) list(screen));
	}

	/**
	 * Scrolls to the end; once the next page has loaded off the main thread, and before the main
	 * looper runs, the list's adapter still has its rows, as a ListView asks of any change it is not
	 * told of; then the page reaches the list.
	 */
	protected static void assertNextPageWaitsForMainThread(Supplier<View> screen) throws InterruptedException {
		ListView list = list(screen.get());
		int count = list.getAdapter().getCount();
		scrollToEndAndLoad((LoadMoreListView) list);
		// The first check runs after the load finishes but before the main looper runs.
		assertEquals(count, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() > count);
	}

	/** Taps the tab with this title in the screen's TabPageIndicator. */
	protected void tab(String title) {
		ViewGroup tabs = (ViewGroup) find(screen(), TabPageIndicator.class);
		// TabPageIndicator holds its tabs in its first child.
		tabs = (ViewGroup) tabs.getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	protected static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the text and taps the search button. */
	protected void searchByButton(String text) {
		((EditText) mActivity.findViewById(R.id.editText_message)).setText(text);
		mActivity.findViewById(R.id.imageButton_search).performClick();
	}

	/** Types the text and presses the keyboard's Go. */
	protected void searchByGo(String text) {
		EditText edit = (EditText) mActivity.findViewById(R.id.editText_message);
		edit.setText(text);
		edit.onEditorAction(EditorInfo.IME_ACTION_GO);
	}

	/** Taps the previous or next month until the screen shows the month (yyyy.MM), each load done. */
	protected void goToMonth(String month) {
		TextView date = (TextView) screen().findViewById(R.id.textView_date);
		// The 1200 cap equals 100 years of taps. Comparing strings works because yyyy.MM has a
		// fixed width and zero-padded months ("2026.02" > "2026.01").
		for (int i = 0; i < 1200 && !date.getText().toString().equals(month); i++) {
			// Each tap waits until the previous month's list is shown.
			waitFor(() -> list(screen()).isShown());
			boolean back = date.getText().toString().compareTo(month) > 0;
			screen().findViewById(back ? R.id.imageButton_prev : R.id.imageButton_front).performClick();
		}
		assertEquals(month, date.getText().toString());
		waitFor(() -> list(screen()).isShown());
	}
}
