/*
 * Tests what a tap on a row in a song list or karaoke-room list leads to. Each test starts
 * MainActivity and opens a menu entry; openMenu also stores the shown list in mList. Rows are
 * built through the adapter's getView, not taken from the laid-out list, and a row or one of its
 * views is tapped. Dialogs are found by the fragment tag "dialog", and started activities are read
 * from the application shadow. Covered are the song dialog and its links, lyrics, a singer search
 * with paging online and offline, bookmarks across lists, recycled rows, and the room map.
 */
package kr.ds.mykaraoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.ds.adapter.LocationContentBaseAdapter;
import kr.ds.adapter.SubContentBaseAdapter;
import kr.ds.custom.StaticValue;
import kr.ds.handler.LocationHandler;
import kr.ds.handler.SongHandler;
import kr.ds.parcelable.ParcelableMapData;
import kr.ds.utils.LoadMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What a song or room row leads to: the song's dialog, lyrics, bookmarks, a search, the map.
 */
public class SongRowTest extends SongBookTestBase {
	/**
	 * Set at the start of each test that uses the app.
	 */
	private MainActivity mActivity;
	/**
	 * Replaced whenever a menu or the bookmark list is opened, so row and column always read the
	 * latest list.
	 */
	private ListView mList;

	private void openMenu(int button) {
		mActivity.findViewById(button).performClick();
		waitFor(() -> {
			// The list is looked up again on each poll because the clicked menu puts in a new
			// fragment view.
			mList = (ListView) mActivity.findViewById(R.id.listview);
			return mList != null && mList.getAdapter() != null && mList.getAdapter().getCount() > 0;
		});
	}

	private View row(int position) {
		// Builds a fresh row with no convertView each time, so listeners on its views can be
		// triggered without the list being laid out.
		return mList.getAdapter().getView(position, null, mList);
	}

	private Dialog openDialog(int position) {
		// The position is also passed as the row id.
		mList.performItemClick(row(position), position, position);
		waitFor(() -> mActivity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		// Song and lyrics dialogs are both found under the tag "dialog".
		return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void songDialogShowsTheOtherCatalogueNumberAndLinks() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu4);
		Dialog dialog = openDialog(0);
		assertEquals("아리랑 - 민요", text(dialog, R.id.textView_txt));
		assertEquals("80101", text(dialog, R.id.textView_txt1));
		// The first number is shown at once, but the other catalogue's number arrives after a
		// lookup, so it is polled.
		waitFor(() -> text(dialog, R.id.textView_txt2).equals("31001"));

		dialog.findViewById(R.id.textView_youtube).performClick();
		Intent youtube = nextStarted();
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		// Only the end of the search query is checked.
		assertTrue(youtube.getDataString().endsWith("search_query=%EB%AF%BC%EC%9A%94-%EC%95%84%EB%A6%AC%EB%9E%91"));
		dialog.findViewById(R.id.button_share).performClick();
		// The share is wrapped in a chooser, so the share text is read from the inner intent.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[금영]아리랑(80101) - 민요\n 원터치 노래방책 어플 많이 사랑해주세요^^", share.getStringExtra(Intent.EXTRA_TEXT));

		// Makes startActivity throw when no installed activity resolves the intent, so the
		// messenger share fails and shows its install toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.button_share_kakao).performClick();
		assertEquals("카카오톡 설치 후 사용 바랍니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void songMissingInTheOtherCatalogueLinksToItsSearch() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu9);
		Dialog dialog = openDialog(3);
		// When the song is not found in the other catalogue, that field shows a failure text
		// instead of a number; tapping it opens a search.
		waitFor(() -> text(dialog, R.id.textView_txt2).equals("동기화실패! 검색 페이지 이동"));
		dialog.findViewById(R.id.textView_txt2).performClick();
		Intent search = nextStarted();
		assertEquals(SubActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("가을 우체통", search.getStringExtra("message"));
		// The search starts SubActivity with the song title as "message" and the other catalogue
		// as "type".
		assertEquals(StaticValue.KUMYOUNG, search.getIntExtra("type", 0));
	}

	@Test
	public void lyricsDialogShowsTheSongsLyrics() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu4);
		// The lyrics label inside a row opens its own dialog rather than the song dialog.
		row(0).findViewById(R.id.textView_gasa).performClick();
		waitFor(() -> mActivity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		Dialog dialog = ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(text(dialog, R.id.textView).startsWith("아리랑 아리랑 아라리요\n아리랑 고개로"));
	}

	@Test
	public void searchFromARowsSingerLoadsMorePages() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu4);
		row(0).findViewById(R.id.list_textview3).performClick();
		Intent intent = nextStarted();
		// A tap on the singer starts a search with list_type 1.
		assertEquals(1, intent.getIntExtra("list_type", 0));
		// The started intent is only recorded, so the activity is built from it here.
		SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
		assertTrue(texts(sub.getWindow().getDecorView()).contains("민요"));
		LoadMoreListView list = (LoadMoreListView) sub.findViewById(R.id.listview);
		// The first page gives 11 rows, and one scroll to the end brings the total to 15.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 15);
	}

	@Test
	public void searchFromARowAsksAgainForThePageAScrollMissedOffline() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu4);
		row(0).findViewById(R.id.list_textview3).performClick();
		SubActivity sub = Robolectric.buildActivity(SubActivity.class, nextStarted()).setup().get();
		LoadMoreListView list = (LoadMoreListView) sub.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		// The scroll made offline adds no rows; the next scroll online must still fetch that page
		// and reach 15.
		setOnline(false);
		scrollToEnd(list);
		setOnline(true);
		scrollToEnd(list);
		waitFor(() -> list.getAdapter().getCount() == 15);
	}

	/**
	 * Collects the index-th shown text of every row, in adapter order.
	 */
	private List<String> column(int index) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < mList.getAdapter().getCount(); i++) {
			values.add(texts(row(i)).get(index));
		}
		return values;
	}

	private static List<String> sorted(List<String> values) {
		// Sorts a copy so that the column read from the list stays in list order for the
		// comparison.
		List<String> copy = new ArrayList<>(values);
		Collections.sort(copy);
		return copy;
	}

	@Test
	public void bookmarksFromRowsFillEachCataloguesListSortedAndRemovable() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu4);
		// Bookmarks row 1 of the menu 4 list here, then rows 3, 2 and 0 of the menu 9 list below.
		row(1).findViewById(R.id.list_imageview).performClick();
		openMenu(R.id.imageButton_menu9);
		// Row 0 is bookmarked last, so its title is expected first in the bookmark list before
		// sorting.
		String newest = texts(row(0)).get(1);
		for (int position : new int[]{3, 2, 0}) {
			row(position).findViewById(R.id.list_imageview).performClick();
		}
		assertEquals("나의 북마크 추가 되었습니다.", ShadowToast.getTextOfLatestToast());
		ImageView icon = (ImageView) row(0).findViewById(R.id.list_imageview);
		// A bookmarked row's icon is drawn from bookmark_o, which is checked by resource id.
		assertEquals(R.drawable.bookmark_o, shadowOf(icon.getDrawable()).getCreatedFromResId());

		mActivity.findViewById(R.id.imageButton_menu13).performClick();
		waitFor(() -> {
			mList = (ListView) mActivity.findViewById(R.id.listview2);
			return mList != null && mList.getAdapter() != null;
		});
		// Only the three menu 9 bookmarks are listed here.
		assertEquals(3, mList.getAdapter().getCount());
		assertEquals(newest, texts(row(0)).get(1));
		mActivity.findViewById(R.id.button_tj_content1).performClick();
		// Sorting by column 1 must order that column and move the newest bookmark off the top.
		waitFor(() -> column(1).equals(sorted(column(1))) && !texts(row(0)).get(1).equals(newest));
		mActivity.findViewById(R.id.button_tj_content2).performClick();
		waitFor(() -> column(2).equals(sorted(column(2))));

		openMenu(R.id.imageButton_menu2);
		// The menu 2 list holds the single menu 4 bookmark; tapping its icon again removes it and
		// empties the list.
		assertEquals(List.of("85201", "겨울 바다 편지", "하늘빛 밴드", "가사"), texts(row(0)));
		row(0).findViewById(R.id.list_imageview).performClick();
		assertEquals(0, mList.getAdapter().getCount());
		assertEquals("나의 북마크 삭제 처리 되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	/** Row 1 drawn into the view of row 0, as a list recycles it. */
	private static List<String> recycled(BaseAdapter adapter) {
		// Row 0 is built first and then passed as the convertView for row 1, which is how a list
		// reuses a row.
		return texts(adapter.getView(1, adapter.getView(0, null, null), null));
	}

	@Test
	public void recycledRowShowsBlankRoomAndSongFieldsBlank() {
		LocationHandler room = new LocationHandler();
		room.setShop("별빛 노래연습장");
		room.setTell("02-3000-0001");
		room.setAddress("서울특별시 마포구 가상로 12");
		LocationHandler blankRoom = new LocationHandler();
		blankRoom.setShop(" ");
		blankRoom.setTell("");
		blankRoom.setAddress(" ");
		// The blank room's fields, empty or a single space, must come out as empty texts rather
		// than row 0's old values; the same holds for songs below.
		assertEquals(List.of("", "", ""), recycled(new LocationContentBaseAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<>(List.of(room, blankRoom)))));

		SongHandler song = new SongHandler();
		song.setBunho("80101");
		song.setTitle("아리랑");
		song.setSinger("민요");
		SongHandler blankSong = new SongHandler();
		blankSong.setBunho("");
		blankSong.setTitle(" ");
		blankSong.setSinger(" ");
		assertEquals(List.of("", "", ""), recycled(new SubContentBaseAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<>(List.of(song, blankSong)), StaticValue.KUMYOUNG)));
	}

	@Test
	public void bookmarkListsLoadOffline() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu4);
		row(1).findViewById(R.id.list_imageview).performClick();
		openMenu(R.id.imageButton_menu9);
		row(0).findViewById(R.id.list_imageview).performClick();
		// Saved so that the offline bookmark list can be checked against it.
		String tajin = texts(row(0)).get(1);

		// Bookmarks are read without the network, so both lists must still fill while offline.
		setOnline(false);
		openMenu(R.id.imageButton_menu2);
		assertEquals(List.of("85201", "겨울 바다 편지", "하늘빛 밴드", "가사"), texts(row(0)));
		mActivity.findViewById(R.id.imageButton_menu13).performClick();
		waitFor(() -> {
			mList = (ListView) mActivity.findViewById(R.id.listview2);
			return mList != null && mList.getAdapter() != null && mList.getAdapter().getCount() > 0;
		});
		assertEquals(tajin, texts(row(0)).get(1));
	}

	@Test
	public void roomOpensTheMap() {
		mActivity = startMain();
		openMenu(R.id.imageButton_menu8);
		// A room tap starts the map activity with the room's ParcelableMapData under "data".
		mList.performItemClick(row(0), 0, 0);
		Intent intent = nextStarted();
		ParcelableMapData data = intent.getParcelableExtra("data");
		CustomMapActivity map = Robolectric.buildActivity(CustomMapActivity.class, intent).setup().get();
		// The map layout is the first child of the content view: its shown texts are the shop and
		// the address, and its third child is the WebView whose URL carries the room's
		// coordinates.
		ViewGroup layout = (ViewGroup) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(List.of(data.getShop(), data.getAddress()), texts(layout));
		assertTrue(shadowOf((WebView) layout.getChildAt(2)).getLastLoadedUrl().contains("mlat=" + data.getLat() + "&mlon=" + data.getLon()));
	}
}
