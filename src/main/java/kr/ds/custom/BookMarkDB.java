/*
 * Wraps one SQLite table of bookmarked songs, each row holding an integer type, a bunho string, a
 * title, a singer and an optional book. Callers must call open() first, which builds the helper
 * and a writable database, then use the insert, query, update and delete methods, and finally
 * close(). Rows are filtered by type. Lookup and deletion match on type plus bunho, while update
 * matches on _id.
 */
package kr.ds.custom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BookMarkDB
{
  public static final String CONTENTS_BUNHO = "bunho";
  public static final String CONTENTS_ID = "_id";
  public static final String CONTENTS_SINGER = "singer";
  public static final String CONTENTS_TITLE = "title";
  public static final String CONTENTS_TYPE = "type";
  public static final String CONTENTS_BOOK = "book";
  
  /**
   * Only stores the context; no database exists until open(), and every other method dereferences
   * mDb.
   */
  public BookMarkDB(Context context)
  {
    this.mCtx = context;
  }

  public void close()
  {
    this.mDbHelper.close();
  }

  public long createNote(int type, String bunho, String title, String singer)
  {
    ContentValues values = new ContentValues();
    values.put("type", Integer.valueOf(type));
    values.put("bunho", bunho);
    values.put("title", title);
    values.put("singer", singer);
    // SQLiteDatabase.insert returns the new row id, or -1 on failure; this overload leaves book as
    // NULL.
    return this.mDb.insert("Karaoke", null, values);
  }

  public long createNote(int type, String bunho, String title, String singer, String book)
  {
    ContentValues values = new ContentValues();
    values.put("type", Integer.valueOf(type));
    values.put("bunho", bunho);
    values.put("title", title);
    values.put("singer", singer);
    values.put("book", book);
    return this.mDb.insert("Karaoke", null, values);
  }
  
  public Cursor fetchAllForType(int type, String sort) throws SQLException
  {
	  String sort_type = "_id DESC";
	  // String.matches tests the whole string as a regex, so only exactly "title" or "singer"
	  // changes the order; any other value sorts newest first by _id, and a null sort throws.
	  if(sort.matches("title"))
		  sort_type = "title ASC";
	  else if(sort.matches("singer"))
		  sort_type = "singer ASC";

	  // The query is distinct, and type is an int, so it is concatenated straight into the where
	  // clause.
	  return this.mDb.query(true, "Karaoke", new String[] { "_id", "type", "bunho", "title", "singer", "book" }, "type=" + type, null, null, null, sort_type, null);
  }
  
  public Cursor fetchAllForType() throws SQLException
  {
	  String sort_type = "_id DESC";

	  // No where clause, so rows of every type come back, newest first.
	  return this.mDb.query(true, "Karaoke", new String[] { "_id", "type", "bunho", "title", "singer", "book" }, null, null, null, null, sort_type, null);
  }

  public boolean deleteNote(int type, String bunho)
    throws SQLException
  {
    // bunho is bound through the ? placeholder; every row matching both type and bunho is removed,
    // and the result is true if at least one was.
    String str = "type=" + type + " and bunho= ? ";
    return this.mDb.delete("Karaoke", str, new String[] { String.valueOf(bunho) }) > 0;
  }

  public Cursor fetchNote(int type)
    throws SQLException
  {
    Cursor cursor = this.mDb.query(true, "Karaoke", new String[] { "_id", "type", "bunho", "title", "singer", "book" }, "type=" + type, null, null, null, null, null);
    if (cursor != null)
    {
      // On an empty result moveToFirst simply returns false, so callers must still check
      // getCount() before reading.
      cursor.moveToFirst();
    }
    return cursor;
  }

  public BookMarkDB open()
    throws SQLException
  {
    this.mDbHelper = new DatabaseHelper(this.mCtx);
    // getWritableDatabase runs onCreate the first time the file is missing, and returns this so
    // calls can chain as new BookMarkDB(ctx).open().
    this.mDb = this.mDbHelper.getWritableDatabase();
    return this;
  }

  public boolean updateNote(int id, int type, String bunho, String title, String singer, String book)
  {
    ContentValues values = new ContentValues();
    values.put("type", Integer.valueOf(type));
    values.put("bunho", bunho);
    values.put("title", title);
    values.put("singer", singer);
    values.put("book", book);
    // True only when a row with that _id existed and was changed.
    return this.mDb.update("Karaoke", values, "_id=" + id, null) > 0;
  }

  public Cursor BookMarkConfirm(int type, String bunho)
	    throws SQLException
	{
	  String str = "_id";
    // Fetches just _id for a type and bunho pair; getCount() > 0 means the song is already
    // bookmarked.
    Cursor cursor = this.mDb.query(true, "Karaoke", new String[] { str }, "type=" + type + " and bunho= ? ", new String[] { String.valueOf(bunho) }, null, null, null, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
    }
    return cursor;
	}

	// 즐겨찾기 데이타베이스 
  private static class DatabaseHelper extends SQLiteOpenHelper
  {
	    
	DatabaseHelper(Context context)
    {
      // Raising DATABASE_VERSION above 1 makes onUpgrade run on existing installs, which drops
      // every stored bookmark.
      super(context, "Karaoke.db", null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase database)
    {
      database.execSQL("create table Karaoke (_id integer primary key autoincrement, type integer not null, bunho text  null, title text  null, singer text null, book text null );");
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
      Log.w("BOOKMARKDATABASE", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
      database.execSQL("DROP TABLE IF EXISTS Karaoke");
      onCreate(database);
    }
  }
  
  private static final String DATABASE_CREATE = "create table Karaoke (_id integer primary key autoincrement, type integer not null, bunho text  null, title text  null, singer text null, book text null );";
  private static final String DATABASE_NAME = "Karaoke.db";
  private static final String DATABASE_TABLE = "Karaoke";
  private static final int DATABASE_VERSION = 1;
  private static final String TAG = "BOOKMARKDATABASE";
  /**
   * Null until open() is called.
   */
  private SQLiteDatabase mDb;
  private BookMarkDB.DatabaseHelper mDbHelper;
  private final Context mCtx;
}
