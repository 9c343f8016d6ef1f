/*
 * Extends SimpleUser with tour, sticker and fan counts, and passes them through a Parcel after the
 * base fields.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleExpert extends SimpleUser {

	public int tourCnt;
	public int stickerCnt;
	public int fansCnt;

	public static final Parcelable.Creator<SimpleExpert> CREATOR = new Parcelable.Creator<SimpleExpert>() {
		@Override
		public SimpleExpert createFromParcel(Parcel in) {
			return new SimpleExpert(in);
		}

		@Override
		public SimpleExpert[] newArray(int size) {
			return new SimpleExpert[size];
		}
	};

	/**
	 * The base constructor must consume the SimpleUser fields first, so these three ints are read
	 * in the order writeToParcel appends them.
	 */
	protected SimpleExpert(Parcel in) {
		super(in);
		tourCnt = in.readInt();
		stickerCnt = in.readInt();
		fansCnt = in.readInt();
	}

	/**
	 * The super call runs first so that the parcel layout is the base layout followed by tourCnt,
	 * stickerCnt and fansCnt.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		super.writeToParcel(dest, arg1);
		dest.writeInt(tourCnt);
		dest.writeInt(stickerCnt);
		dest.writeInt(fansCnt);
	}

}
