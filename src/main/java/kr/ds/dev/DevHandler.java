/*
 * Holds one listed app as five strings, each with a getter and setter. DevView uses dd_uid for the
 * click log, link as the store package id, image as the icon URL, and name and sub_name as a row's
 * two text lines.
 */
package kr.ds.dev;

/**
 * One of the developer's apps, as DevData reads it.
 */
public class DevHandler {
	private String dd_uid;
	private String image;
	private String name;
	private String link;
	private String sub_name;

	public String getDd_uid() {
		return dd_uid;
	}

	public void setDd_uid(String dd_uid) {
		this.dd_uid = dd_uid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}
}
