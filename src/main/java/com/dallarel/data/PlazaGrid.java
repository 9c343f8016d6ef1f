/*
 * Pairs a Record with a reason string, carries both through a Parcel and exposes the Record
 * through IRecord. The Parcel constructor reads the Record before the reason, in the order
 * writeToParcel writes them.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IRecord;
import com.dallarel.data.feed.Record;

public class PlazaGrid implements Parcelable, IRecord{
    
	public Record pic;
    public String reason;
    
    public PlazaGrid(Record pic, String reason){
        this.pic = pic;
        this.reason = reason;
    }
    
    /**
     * Reads the Record first and then the reason string, matching writeToParcel; a null pic reads
     * back as null.
     */
    public PlazaGrid(Parcel source){
        // Passing Record's class loader lets readParcelable resolve the stored class name.
        pic = source.readParcelable(Record.class.getClassLoader());
        reason = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the Record's class name before its contents, so the reading side
        // must supply a loader that can find it.
        dest.writeParcelable(pic, flags);
        dest.writeString(reason);
    }
    
    public static final Parcelable.Creator<PlazaGrid> CREATOR = new Parcelable.Creator<PlazaGrid>() { 
        public PlazaGrid createFromParcel(Parcel source) { 
                return new PlazaGrid(source);  
            } 
            public PlazaGrid[] newArray(int size) { 
                return new PlazaGrid[size]; 
            } 
        };

	@Override
	public Record getRecord() {
		return pic;
	} 
    
}
