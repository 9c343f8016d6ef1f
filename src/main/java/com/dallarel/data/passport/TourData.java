/*
 * Has no fields: writeToParcel writes nothing and createFromParcel returns a new empty instance
 * without reading, so any field added must be written and read in the same order in both.
 */
package com.dallarel.data.passport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tour the user made in a passport city. City carries these through a Parcel, which keeps none
 * of their content.
 */
public class TourData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<TourData> CREATOR = new Parcelable.Creator<TourData>() {
		@Override
		public TourData createFromParcel(Parcel in) {
			return new TourData();
		}

		@Override
		public TourData[] newArray(int size) {
			return new TourData[size];
		}
	};
}
