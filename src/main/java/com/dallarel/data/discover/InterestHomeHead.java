/*
 * Extends Interest with a subtitle string and an InterestTag array, and makes them Parcelable.
 * getTitle returns the inherited name, while getSubTitle returns the title field. The parcel write
 * order (parent fields, then title, then tags) must match the read order in the Parcel
 * constructor, which CREATOR calls.
 */
package com.dallarel.data.discover;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.dallarel.data.v6.InterestTag;
import com.dallarel.util.PicUrlUtil;

public class InterestHomeHead extends Interest {

	
	public String title;
	public InterestTag[] tags;
	
	public InterestHomeHead()
	{
		name = "";
		title = "";
	}
	
	/**
	 * Appends the inherited coverpic file name to the prefix that PicUrlUtil derives from
	 * picdomain.
	 */
	public String getCoverUrl()
	{
		return PicUrlUtil.getPicOUrl(picdomain) + coverpic;
	}
	
	public String getTitle()
	{
		return this.name;
	}
	
	public String getSubTitle()
	{
		return this.title;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(title);
        dest.writeParcelableArray(tags, flags);
    }
	

    protected InterestHomeHead(Parcel in) {
        super(in);

        title = in.readString();
        // The array comes back typed as Parcelable[]. copyOf re-types it as InterestTag[], and a
        // null written by writeParcelableArray stays null.
        Parcelable[] parcelables = in.readParcelableArray(InterestTag.class.getClassLoader());
        tags = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, InterestTag[].class);
    }

    public static final Parcelable.Creator<InterestHomeHead> CREATOR = new Parcelable.Creator<InterestHomeHead>() {
        @Override
        public InterestHomeHead createFromParcel(Parcel source) {
            return new InterestHomeHead(source);
        }

        @Override
        public InterestHomeHead[] newArray(int size) {
            return new InterestHomeHead[size];
        }
    };

	
}
