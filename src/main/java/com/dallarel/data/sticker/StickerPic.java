/*
 * Describes one picture of a sticker: its file name, domain and pixel size. It is parcelled in a
 * fixed field order and supplies a discover-box thumbnail address for image cells.
 */
package com.dallarel.data.sticker;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IImageData;
import com.dallarel.util.PicUrlUtil;
import com.tornerex.lib.util.device.DeviceConfig;

public class StickerPic implements Parcelable, IImageData{

	private String picfile;

	private String picdomain;
	private int pich;
	private int picw; 
	
	public String getPicfile() {
		return picfile;
	}
	public void setPicfile(String picfile) {
		this.picfile = picfile;
	}
	public String getPicdomain() {
		return picdomain;
	}
	public void setPicdomain(String picdomain) {
		this.picdomain = picdomain;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must stay identical to the reads in createFromParcel.
		out.writeString(picfile);
		out.writeString(picdomain);
		out.writeInt(pich);
		out.writeInt(picw);
	}
	
	public static final Parcelable.Creator<StickerPic> CREATOR = new Creator<StickerPic>() {
		
		@Override
		public StickerPic createFromParcel(Parcel in) {
			StickerPic result = new StickerPic();
			result.picfile = in.readString();
			result.picdomain = in.readString();
			result.pich = in.readInt();
			result.picw = in.readInt();
			return result;
		}
		
		@Override
		public StickerPic[] newArray(int size) {
			return new StickerPic[size];
		}
		
	};
	
	/**
	 * A stored 0 counts as unknown and reads as DeviceConfig.getPxByDp(80); any other value, such
	 * as 300, is returned as stored. getPicw works the same way.
	 */
	public int getPich() { return pich==0?DeviceConfig.getPxByDp(80):pich;  }
	public void setPich(int pich) {this.pich= pich; }
	public int getPicw() { return picw==0?DeviceConfig.getPxByDp(80):picw; }
	public void setPicw(int picw) { this.picw = picw; }
	
	@Override
	public String getImageUrl() { 
		return null;
	} 
	@Override
	public String getThumbUrl() { return PicUrlUtil.getDiscoverBoxImageUrl( picdomain, picfile); }
	
}
