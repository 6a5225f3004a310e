package kr.ds.mykaraoke;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import kr.ds.custom.StaticValue;
import kr.ds.fragment.KumyoungPopularListFragment;
import kr.ds.fragment.NoticeFragment;
import kr.ds.fragment.TajinPopularListFragment;
import kr.ds.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends SongBookTestBase {

	private static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout_content);
	}

	@Test
	public void startsOnNoticeAndMenuTapSwitchesScreen() {
		MainActivity activity = startMain();
		waitFor(() -> content(activity) != null);
		assertTrue(content(activity) instanceof NoticeFragment);
		assertEquals("공지사항", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());

		activity.findViewById(R.id.imageButton_menu9).performClick();
		waitFor(() -> content(activity) instanceof TajinPopularListFragment);
		assertEquals("태진 인기곡", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter().getCount() > 10);
	}

	@Test
	public void startsOnSavedMenu() {
		SharedPreference.putSharedPreference(RuntimeEnvironment.getApplication(), StaticValue.PREFERENCE_START_MENU, 3);
		MainActivity activity = startMain();
		waitFor(() -> content(activity) != null);
		assertTrue(content(activity) instanceof KumyoungPopularListFragment);
		assertEquals("금영 인기곡", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
	}
}
