package com.dallarel.data;

import android.os.Parcel;

public class SimpleExpert extends SimpleUser {

	public int tourCnt;
	public int stickerCnt;
	public int fansCnt;

	/**
	 * Reads the SimpleUser fields first, then the three counts. The order must mirror
	 * writeToParcel.
	 */
	protected SimpleExpert(Parcel in) {
		super(in);
		tourCnt = in.readInt();
		stickerCnt = in.readInt();
		fansCnt = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Parent fields go first, so the constructor reads them back in the same order.
		super.writeToParcel(dest, arg1);
		dest.writeInt(tourCnt);
		dest.writeInt(stickerCnt);
		dest.writeInt(fansCnt);
	}

}
