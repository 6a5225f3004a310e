/*
 * Holds one song row as four strings (number, title, singer, book) plus a bookmark flag. The
 * constants 0 to 3 number the four string fields in declaration order. bookmark is a boxed
 * Boolean, so it is null until set, and unboxing it to a boolean before then throws
 * NullPointerException.
 */
package kr.ds.handler;

/**
 * One song row: number, title, singer, lyrics (book) and whether it is bookmarked.
 */
public class SongHandler {
	public static final int BUNHO = 0;
	public static final int TITLE = 1;
	public static final int SINGER = 2;
	public static final int BOOK = 3;

	private String bunho;
	private String title;
	private String singer;
	private String book;
	private Boolean bookmark;

	public String getBunho() {
		return bunho;
	}

	public void setBunho(String bunho) {
		this.bunho = bunho;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getBook() {
		return book;
	}

	public void setBook(String book) {
		this.book = book;
	}

	public Boolean getBookmark() {
		return bookmark;
	}

	public void setBookmark(Boolean bookmark) {
		this.bookmark = bookmark;
	}
}
