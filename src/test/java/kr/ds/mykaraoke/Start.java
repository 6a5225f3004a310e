package kr.ds.mykaraoke;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README), kept out of the test run by its name: starts the app against the
 * server replacement, opens the menu entry given as -Dmenu=1..13 if any, and prints the screen.
 */
public class Start extends SongBookTestBase {

	@Test
	public void run() throws Exception {
		MainActivity activity = startMain();
		// An empty property leaves the start screen as it is.
		String menu = System.getProperty("menu", "");
		if (!menu.isEmpty()) {
			// The number picks the button by its resource name, imageButton_menu plus the number.
			activity.findViewById(activity.getResources().getIdentifier("imageButton_menu" + menu, "id", activity.getPackageName())).performClick();
		}
		long end = System.currentTimeMillis() + 3000;
		// Runs the looper for 3 s of wall time so the screen can load before it is printed.
		waitFor(() -> System.currentTimeMillis() > end);
		System.out.println("== " + ((TextView) activity.findViewById(R.id.textView_title)).getText());
		System.out.println(String.join(" | ", texts(activity.findViewById(R.id.frameLayout_content))));
		ListView list = (ListView) activity.findViewById(R.id.listview);
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			System.out.println(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
		}
	}
}
