/*
 * Compact tour header that can be sent between Android components as a Parcelable and supplies
 * image URLs from its picture domain and cover file.
 */
package com.dallarel.data.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.util.PicUrlUtil;

public class SimpleTourHead extends BaseFeed implements IImageData, Parcelable {
	public long id;
	public long tourid;
	public String title;
	public String picdomain;
	public String coverpic;
	public int pcolor;
	
	public static final Creator<SimpleTourHead> CREATOR = new Creator<SimpleTourHead>() {
		@Override
		public SimpleTourHead createFromParcel(Parcel in) {
			// Fields are read in exactly the order writeToParcel writes them: two longs, three
			// strings, one int; changing either side alone misaligns every later field.
			SimpleTourHead tour = new SimpleTourHead();
			tour.id = in.readLong();
			tour.tourid = in.readLong();
			tour.title = in.readString();
			tour.picdomain = in.readString();
			tour.coverpic = in.readString();
			tour.pcolor = in.readInt();
			return tour;
		}

		@Override
		public SimpleTourHead[] newArray(int size) {
			return new SimpleTourHead[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(tourid);
		dest.writeString(title);
		dest.writeString(picdomain);
		dest.writeString(coverpic);
		dest.writeInt(pcolor);
	}
	
	@Override
	public void dump() {
		
	}

	/**
	 * Thumbnail and full image share one URL: the domain's base from PicUrlUtil followed by the
	 * coverpic file.
	 */
	@Override
	public String getThumbUrl() {
		return PicUrlUtil.getPicUrl(picdomain) + coverpic;
	}

	@Override
	public String getImageUrl() {
		return PicUrlUtil.getPicUrl(picdomain) + coverpic;
	}
}
