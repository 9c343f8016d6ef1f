/*
 * Label and value strings that travel between Android components as a Parcelable.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a photo's shooting details: title is the label (camera, aperture...), name the value.
 */
public class ExifPair implements Parcelable {
	private String title;
	private String name;

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(name);
	}

	public static final Parcelable.Creator<ExifPair> CREATOR = new Parcelable.Creator<ExifPair>() {
		@Override
		public ExifPair createFromParcel(Parcel in) {
			// No setters exist, so the creator fills the fields itself. It reads in
			// writeToParcel's order, title then name; swapping the two reads would swap the
			// strings.
			ExifPair pair = new ExifPair();
			pair.title = in.readString();
			pair.name = in.readString();
			return pair;
		}

		@Override
		public ExifPair[] newArray(int size) {
			return new ExifPair[size];
		}
	};
}
