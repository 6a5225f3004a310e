/*
 * A Parcelable with no fields: writeToParcel writes nothing and CREATOR returns a new empty
 * instance, so a parcelled copy keeps only its type.
 */
package kr.ds.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The saved state of a search tab; it carries nothing.
 */
public class ParcelableMenu implements Parcelable {

	public static final Creator<ParcelableMenu> CREATOR = new Creator<ParcelableMenu>() {
		@Override
		public ParcelableMenu createFromParcel(Parcel in) {
			return new ParcelableMenu();
		}

		@Override
		public ParcelableMenu[] newArray(int size) {
			return new ParcelableMenu[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
