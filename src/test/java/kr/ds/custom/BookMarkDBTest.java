/*
 * Robolectric tests of the bookmark database and of the XML parser that marks parsed songs found
 * in it. Each test opens a fresh store on the test application and closes it afterwards. The first
 * test checks that bookmarks are stored per catalogue, the three sort orders and deletion; the
 * second parses XML resources on the test classpath into song and room rows and checks which songs
 * come back marked.
 */
package kr.ds.custom;

import static org.junit.Assert.*;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kr.ds.handler.LocationHandler;
import kr.ds.handler.SongHandler;
import kr.ds.parser.AppParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bookmark store and the parser that marks rows from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookMarkDBTest {
	private BookMarkDB mDb;

	@Before
	public void open() {
		mDb = new BookMarkDB(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		mDb.close();
	}

	private static List<String> titles(Cursor cursor) {
		List<String> titles = new ArrayList<>();
		while (cursor.moveToNext()) {
			// Column 3 holds the title passed to createNote.
			titles.add(cursor.getString(3));
		}
		// Closes each cursor once it has been read so the database is not left with open cursors.
		cursor.close();
		return titles;
	}

	@Test
	public void keepsBookmarksPerCatalogueInTheAskedOrder() {
		mDb.createNote(StaticValue.KUMYOUNG, "1", "나비", "가수 나", "");
		mDb.createNote(StaticValue.KUMYOUNG, "2", "가을", "가수 다", "");
		mDb.createNote(StaticValue.KUMYOUNG, "3", "다리", "가수 가", "");
		mDb.createNote(StaticValue.TAJIN, "2", "태진 곡", "가수", "");

		// An empty sort gives newest first: inserted as 나비, 가을, 다리, they come back as 다리, 가을, 나비.
		assertEquals(List.of("다리", "가을", "나비"), titles(mDb.fetchAllForType(StaticValue.KUMYOUNG, "")));
		// Sorted by title in ascending order.
		assertEquals(List.of("가을", "나비", "다리"), titles(mDb.fetchAllForType(StaticValue.KUMYOUNG, "title")));
		// Sorted by singer: 가수 가, 가수 나, 가수 다 give 다리, 나비, 가을.
		assertEquals(List.of("다리", "나비", "가을"), titles(mDb.fetchAllForType(StaticValue.KUMYOUNG, "singer")));

		// deleteNote returns whether a row was removed, so deleting the same number again returns
		// false.
		assertTrue(mDb.deleteNote(StaticValue.KUMYOUNG, "2"));
		assertFalse(mDb.deleteNote(StaticValue.KUMYOUNG, "2"));
		assertEquals(0, mDb.BookMarkConfirm(StaticValue.KUMYOUNG, "2").getCount());
		// The same number stored under the other catalogue is not touched.
		assertEquals(1, mDb.BookMarkConfirm(StaticValue.TAJIN, "2").getCount());
		assertEquals(List.of("태진 곡"), titles(mDb.fetchAllForType(StaticValue.TAJIN, "title")));
	}

	@Test
	public void parserReadsSongsAndRoomsAndMarksBookmarksOfItsCatalogue() {
		mDb.createNote(StaticValue.KUMYOUNG, "200", "둘째 곡", "가수 둘", "");
		// The parser takes a URL string, so the classpath resource is passed as its URL.
		String songs = getClass().getResource("/kr/ds/parser/songs.xml").toString();

		AppParser kumyoung = new AppParser(RuntimeEnvironment.getApplication(), new SongHandler());
		kumyoung.SongParser(songs);
		List<SongHandler> rows = kumyoung.getSongLoad();
		assertEquals(2, rows.size());
		assertEquals("첫 곡", rows.get(0).getTitle());
		assertEquals("가수 하나", rows.get(0).getSinger());
		assertEquals("첫 줄", rows.get(0).getBook());
		// The first row's number is not bookmarked under this catalogue.
		assertFalse(rows.get(0).getBookmark());
		// The second row matches the bookmark stored above under the same catalogue.
		assertTrue(rows.get(1).getBookmark());
		// A song with no book value reads as null, not as an empty string.
		assertNull(rows.get(1).getBook());

		AppParser tajin = new AppParser(RuntimeEnvironment.getApplication(), new SongHandler());
		tajin.SongParser2(songs);
		// SongParser2 checks the other catalogue, where that number is not stored, so the same row
		// comes back unmarked.
		assertFalse(tajin.getSongLoad().get(1).getBookmark());

		AppParser rooms = new AppParser(RuntimeEnvironment.getApplication(), new LocationHandler());
		rooms.LocationParser(getClass().getResource("/kr/ds/parser/rooms.xml").toString());
		LocationHandler room = rooms.getLocationLoad().get(0);
		// The coordinates stay strings, just as the XML gives them.
		assertEquals(List.of("별빛 노래방", "서울", "서울 마포구 1", "37.55", "126.92", "02-123-4567"),
				List.of(room.getShop(), room.getArea(), room.getAddress(), room.getLat(), room.getLon(), room.getTell()));
	}
}
