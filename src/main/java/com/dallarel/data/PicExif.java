/*
 * Holds an array of ExifPair entries and carries it through a Parcel. writeToParcel writes the
 * array as a typed array, and CREATOR rebuilds it with ExifPair.CREATOR, so both sides depend on
 * ExifPair being Parcelable.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PicExif implements Parcelable {
    private ExifPair[] list;
    
    public ExifPair[] getList() {
        return list;
    }
    public void setList(ExifPair[] list) {
        this.list = list;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray writes the length before the items, and a null list is written as a
        // marker that reads back as null.
        dest.writeTypedArray(list, flags);
    }
    
    public static final Parcelable.Creator<PicExif> CREATOR = new Parcelable.Creator<PicExif>() { 
        public PicExif createFromParcel(Parcel in) {
            PicExif data = new PicExif(); 
            // createTypedArray uses ExifPair's creator to rebuild each element, with no class
            // names stored in the parcel.
            data.list = in.createTypedArray(ExifPair.CREATOR);
            return data;
        } 
        public PicExif[] newArray(int size) { 
            return new PicExif[size]; 
        } 
    };
    
}
