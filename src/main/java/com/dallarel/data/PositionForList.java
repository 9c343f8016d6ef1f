/*
 * Records a list scroll position as a row index and a toTop offset, and can pass it through a
 * Parcel so the position can be restored later.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.util.debug.Dbg;

public class PositionForList implements Parcelable{
	public int row;
	public int toTop;
	
	public PositionForList() {}
	public PositionForList(int r, int t) {
		row = r;
		toTop = t;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match createFromParcel: row first, then toTop.
		dest.writeInt(row);
		dest.writeInt(toTop);
	}
	public static final Parcelable.Creator<PositionForList> CREATOR = new Parcelable.Creator<PositionForList>() {
        public PositionForList createFromParcel(Parcel in) {
                PositionForList p = new PositionForList();
                p.row = in.readInt();
                p.toTop = in.readInt();
                return p;
        }
   
        public PositionForList[] newArray(int size) {
                return new PositionForList[size];
        }
	};
	
	/**
	 * Logs the pair as "row,toTop", for example "PositionForList : 5,-12".
	 */
	public void dump() {
		Dbg.log(Dbg.SCOPE.DATA, "PositionForList : " + row + "," + toTop);
	}
	
}
