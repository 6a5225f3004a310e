/*
 * Carries four strings between activities through a Parcel. writeToParcel writes shop, address,
 * lat and lon in that order, and CREATOR reads them back in the same order into the constructor.
 * Both sides must change together, since reordering one would silently swap fields.
 */
package kr.ds.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A karaoke room handed to CustomMapActivity: name, address and position.
 */
public class ParcelableMapData implements Parcelable {
	private String shop;
	private String address;
	private String lat;
	private String lon;

	public ParcelableMapData(String shop, String address, String lat, String lon) {
		this.shop = shop;
		this.address = address;
		this.lat = lat;
		this.lon = lon;
	}

	public static final Creator<ParcelableMapData> CREATOR = new Creator<ParcelableMapData>() {
		@Override
		public ParcelableMapData createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the four reads land in the constructor's
			// shop, address, lat, lon parameters.
			return new ParcelableMapData(in.readString(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public ParcelableMapData[] newArray(int size) {
			return new ParcelableMapData[size];
		}
	};

	public String getShop() {
		return shop;
	}

	public String getAddress() {
		return address;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(shop);
		dest.writeString(address);
		dest.writeString(lat);
		dest.writeString(lon);
	}
}
