/*
 * Holds a PGC item with titles, intro, type flags, links and a multi-size banner set. It goes
 * through a Parcel, implements IImageCellData for image and name display, and shares itself
 * through IShareProcessor. Banner and high-quality URLs are chosen by the device's shorter screen
 * side, using thresholds of 480, 640 and 800. The constructor from Parcel must read fields in the
 * order writeToParcel writes them.
 */
package com.dallarel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.app.module.discoversticker.data.IImageCellData;
import com.dallarel.app.module.sharing.IShareObj;
import com.dallarel.app.module.sharing.IShareProcessor;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * PGC 专题、PGC活动
 *
 */
public class PGC implements Parcelable, IImageCellData, IShareObj{

	/**
	 * nId is not written to the parcel, so a copy read back from one has nId 0.
	 */
	public long nId; //只作标识
    public String id;
	
	public String title;
	public String subtitle;
	public String intro;
	
	public String type;
	public String isLP;
	public String logo;
	public String link;
	public String picdomain;
	public String coverpic; //图片
	
	public MultiSizePics banners;
	
	/**
	 * Returns "" instead of null so callers can display the title without a null check.
	 */
	public String getTitle() {
        return this.title == null ? "" : this.title;
    }
	
	public String getSubtitle() {
        return this.subtitle == null ? "" : this.subtitle;
    }
	
	/**
	 * Uses the shorter screen side so the choice does not change with orientation; a 720x1280
	 * screen gives width 720, which fails the 480 and 640 checks, passes 800 and returns
	 * img_xlarge, and widths of 800 or more get img_xxlarge.
	 */
	public String getBannerPic() {
	    if(banners == null) return null;
	    int width = Math.min(DeviceConfig.getScreenHeight(), DeviceConfig.getScreenWidth());
	    if(width < 480) return banners.img_normal;
	    if(width < 640) return banners.img_large;
	    if(width < 800) return banners.img_xlarge;
	    return banners.img_xxlarge;
	}
	
	/**
	 * Calling equals on the literals means a null type or isLP simply counts as not matching;
	 * either type "lp" or isLP "on" is enough.
	 */
	public boolean isLP(){
	    return "lp".equals(type) || "on".equals(isLP);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Ten strings and then the banners; this order must match the constructor from Parcel.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(intro);
		dest.writeString(type);
		dest.writeString(isLP);
		dest.writeString(logo);
		dest.writeString(link);
		dest.writeString(picdomain);
		dest.writeString(coverpic);
		// writeParcelable records the class name before the contents, and a null banners value
		// reads back as null.
		dest.writeParcelable(banners, flags);
	}
	
	public PGC(){}
	
	public PGC(Parcel source){
		id 			= source.readString();
        title       = source.readString();
        subtitle    = source.readString();
        intro       = source.readString();
        type        = source.readString();
        isLP        = source.readString();
        logo        = source.readString();
        link        = source.readString();
        picdomain   = source.readString();
        coverpic    = source.readString();
        // The class loader lets readParcelable resolve MultiSizePics when it rebuilds the nested
        // object.
        banners     = source.readParcelable(MultiSizePics.class.getClassLoader());
	}
	

	public static final Parcelable.Creator<PGC> CREATOR = new Parcelable.Creator<PGC>() { 
	    public PGC createFromParcel(Parcel source) { 
	        return new PGC(source);  
	        } 
	        public PGC[] newArray(int size) { 
	            return new PGC[size]; 
	        } 
        };

	@Override
	public void shareBy(IShareProcessor processor) {
		processor.share(this);
	}
	
	/**************************IImageCellData******************************/

    @Override
    public String getThumbUrl() {
        // Thumbnail and full image resolve to the same size-chosen banner URL.
        return getBannerPic();
    }

    @Override
    public String getImageUrl() {
        return getBannerPic();
    }
    
    /**
     * Same thresholds as getBannerPic but returns the high variants; a 480x800 screen gives width
     * 480, which passes the 640 check and returns img_large_high.
     */
    public String getHighImageUrl(){
        if(banners == null) return null;
        int width = Math.min(DeviceConfig.getScreenHeight(), DeviceConfig.getScreenWidth());
        if(width < 480) return banners.img_normal_high;
        if(width < 640) return banners.img_large_high;
        if(width < 800) return banners.img_xlarge_high;
        return banners.img_xxlarge_high;
    }


    @Override
    public CharSequence getName() {
        return title;
    }


    @Override
    public CharSequence getHint() {
        return subtitle;
    }
    
    /**
     * 多尺寸图片
     *
     */
    public static class MultiSizePics implements Parcelable{
        
        public String img_normal;
        public String img_large;
        public String img_xlarge;
        public String img_xxlarge;
        
        public String img_normal_high;
        public String img_large_high;
        public String img_xlarge_high;
        public String img_xxlarge_high;

        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fixed order of the eight strings, matched by the constructor that reads them back.
            dest.writeString(img_normal);
            dest.writeString(img_large);
            dest.writeString(img_xlarge);
            dest.writeString(img_xxlarge);
            dest.writeString(img_normal_high);
            dest.writeString(img_large_high);
            dest.writeString(img_xlarge_high);
            dest.writeString(img_xxlarge_high);
        }
        
        public MultiSizePics(){}
        public MultiSizePics(Parcel source){
            img_normal          = source.readString(); 
            img_large           = source.readString(); 
            img_xlarge          = source.readString(); 
            img_xxlarge         = source.readString(); 
            img_normal_high     = source.readString(); 
            img_large_high      = source.readString(); 
            img_xlarge_high     = source.readString(); 
            img_xxlarge_high    = source.readString(); 
        }
        
        public static final Parcelable.Creator<MultiSizePics> CREATOR = new Parcelable.Creator<MultiSizePics>() { 
            public MultiSizePics createFromParcel(Parcel source) { 
                return new MultiSizePics(source);  
                } 
                public MultiSizePics[] newArray(int size) { 
                    return new MultiSizePics[size]; 
                } 
            };
    }

}
