/*
 * Interest passed between Android components as a Parcel. writeToParcel and the protected
 * constructor list the four fields in one order: id, name, picture host, cover picture.
 */
package com.dallarel.data.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An interest (a theme users can follow): its id, name and cover picture.
 */
public class Interest implements Parcelable {

	public long interestid;
	public String name;
	public String picdomain;
	public String coverpic;

	public Interest() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them; subclasses read their own after.
	 */
	protected Interest(Parcel in) {
		interestid = in.readLong();
		name = in.readString();
		picdomain = in.readString();
		coverpic = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(interestid);
		dest.writeString(name);
		dest.writeString(picdomain);
		dest.writeString(coverpic);
	}

	/**
	 * CREATOR always builds a plain Interest, so a subclass needs its own CREATOR to be read back
	 * as itself.
	 */
	public static final Parcelable.Creator<Interest> CREATOR = new Parcelable.Creator<Interest>() {
		@Override
		public Interest createFromParcel(Parcel in) {
			return new Interest(in);
		}

		@Override
		public Interest[] newArray(int size) {
			return new Interest[size];
		}
	};
}
