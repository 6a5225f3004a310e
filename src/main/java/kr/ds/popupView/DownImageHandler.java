/*
 * Holds one app entry as six strings that are set one by one. Only uid, title, thumb and downlink
 * have getters, so date and version can be set but not read back. The TAG constants 0 to 5 are
 * instance fields numbering the six fields in declaration order, so reading them needs an
 * instance.
 */
package kr.ds.popupView;

/**
 * One app of the other apps popup, as AppParser reads it.
 */
public class DownImageHandler {
	public final int TAG_UID = 0;
	public final int TAG_TITEL = 1;
	public final int TAG_THUMB = 2;
	public final int TAG_DOWNLINK = 3;
	public final int TAG_DATA = 4;
	public final int TAG_VERSION = 5;

	private String uid;
	private String title;
	private String thumb;
	private String downlink;
	private String date;
	private String version;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDownlink() {
		return downlink;
	}

	public void setDownlink(String downlink) {
		this.downlink = downlink;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
