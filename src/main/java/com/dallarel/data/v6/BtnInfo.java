/*
 * Button text, target url and a visibility flag, parcelled as two strings followed by an int.
 */
package com.dallarel.data.v6;

import android.os.Parcel;
import android.os.Parcelable;

public class BtnInfo implements Parcelable {

    /**
     * These are the values for show. show() is true only for SHOW_TRUE, so any other int,
     * including unknown ones, counts as hidden.
     */
    public static final int SHOW_FALSE = 0;
    public static final int SHOW_TRUE = 1;
    
    public String words;
    public String url;
    public int show;
    

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean show()
    {
        return show == SHOW_TRUE;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.words);
        dest.writeString(this.url);
        dest.writeInt(this.show);
    }

    /**
     * Must read in the order writeToParcel wrote: words, url, then show.
     */
    public BtnInfo(Parcel source) {
        this.words = source.readString();
        this.url = source.readString();
        this.show = source.readInt();
    }

    public static final Creator<BtnInfo> CREATOR = new Creator<BtnInfo>() {

        @Override
        public BtnInfo createFromParcel(Parcel source) {
            return new BtnInfo(source);
        }

        @Override
        public BtnInfo[] newArray(int size) {
            return new BtnInfo[size];
        }

    };
}
