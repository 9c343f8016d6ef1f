/*
 * Describes a sticker event (活动): its name, cover picture, date range, and participant and sticker
 * counts. It also serves as IImageCoverData so the event can be shown as a cover tile. Image URLs
 * are built from picdomain plus coverpic. Parcel transport writes seven fields and reads them back
 * in the same fixed order.
 */
package com.dallarel.data.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IImageCoverData;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.text.StringUtil;

/**
 * 活动
 *
 */
public class Event implements Parcelable, IImageCoverData {
	/** 活动名字 */
	private String words;
	/** 图片 */
	private String picdomain;
	/** 封面图片 */
	private String coverpic;
	/** 开始日期 */
	private String starttime;
	/** 结束日期 */
	private String endtime;
	/** 参加用户数 */
	private int cntuser;
	/** 贴纸数量 */
	private int cntsticker;
	private String subTitle;
	private boolean isOpen;
	
	/**
	 * Always returns null, so IImageCoverData callers must handle a null name for events.
	 */
	@Override
	public CharSequence getName() {
		return null;
	}
	
	/**
	 * Builds the full-size URL by appending coverpic directly to PicUrlUtil.getPicOUrl(picdomain).
	 * Both parts must be non-empty by StringUtil.isEmpty; otherwise the result is null rather than
	 * a partial URL.
	 */
	@Override
	public String getImageUrl() {
		
		if (!StringUtil.isEmpty(picdomain) && !StringUtil.isEmpty(coverpic)) {
			return PicUrlUtil.getPicOUrl(picdomain) + coverpic;
		}
		return null;
		
	}

	/**
	 * Delegates the thumbnail URL to PicUrlUtil.getDiscoverBoxImageUrl with the same two parts,
	 * under the same non-empty guard as getImageUrl.
	 */
	@Override
	public String getThumbUrl() {
		if (!StringUtil.isEmpty(picdomain) && !StringUtil.isEmpty(coverpic)) {
			return PicUrlUtil.getDiscoverBoxImageUrl(picdomain, coverpic);
		}
		return null;
	}
	
	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	
	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	public String getPicdomain() {
		return picdomain;
	}

	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Counts go out as cntsticker then cntuser, and createFromParcel reads them in this same
	 * order. Swapping only one side would silently swap the two counts.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(words);
		dest.writeString(picdomain);
		dest.writeString(coverpic);
		dest.writeString(starttime);
		dest.writeString(endtime);
		dest.writeInt(cntsticker);
		dest.writeInt(cntuser);
	}
	
	 /**
	  * Builds an Event with the no-arg constructor and assigns its private fields directly, which
	  * is allowed because this Creator is nested inside Event.
	  */
	 public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>()
	 {
	     public Event createFromParcel(Parcel parcel)
	     {
	    	 Event data = new Event();
	    	 data.words = parcel.readString();
	    	 data.picdomain = parcel.readString();
	    	 data.coverpic = parcel.readString();
	    	 data.starttime = parcel.readString();
	    	 data.endtime = parcel.readString();
	    	 data.cntsticker = parcel.readInt();
	    	 data.cntuser = parcel.readInt();
	         return data;
	     }

	     public Event[] newArray(int size)
	     {
	         return new Event[size];
	     }
	 };

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public int getCntuser() {
		return cntuser;
	}

	public void setCntuser(int cntuser) {
		this.cntuser = cntuser;
	}

	public int getCntsticker() {
		return cntsticker;
	}

	public void setCntsticker(int cntsticker) {
		this.cntsticker = cntsticker;
	}
	
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	/**
	 * Always null for events.
	 */
	@Override
	public String getCopyright() {
		return null;
	}
}
