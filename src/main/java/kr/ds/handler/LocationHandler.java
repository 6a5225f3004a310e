/*
 * Holds one karaoke room as six strings, latitude and longitude included, each with a getter and
 * setter. The int constants 0 to 5 number the same six fields in declaration order: shop, area,
 * address, lat, lon, tell.
 */
package kr.ds.handler;

/**
 * One karaoke room: shop, area, address, latitude, longitude and phone.
 */
public class LocationHandler {
	public static final int SHOP = 0;
	public static final int AREA = 1;
	public static final int ADDRESS = 2;
	public static final int LAT = 3;
	public static final int LON = 4;
	public static final int TELL = 5;

	private String shop;
	private String area;
	private String address;
	private String lat;
	private String lon;
	private String tell;

	public String getShop() {
		return shop;
	}

	public void setShop(String shop) {
		this.shop = shop;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getTell() {
		return tell;
	}

	public void setTell(String tell) {
		this.tell = tell;
	}
}
