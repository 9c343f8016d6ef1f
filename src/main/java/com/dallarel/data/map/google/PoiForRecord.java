/*
 * Describes a point of interest attached to a check-in, with ids, names, address and score, and
 * checks its validity and equality. Only poiid, name and address pass through the Parcelable, in
 * the same order on both sides, so the other fields are 0 or null after a round trip.
 */
package com.dallarel.data.map.google;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiForRecord implements Parcelable {
	public long poiid;        //poi ids
	public long sid;          //场景id
	public long sceneryid;    //poi加的场景id
	public String name;       //名字
	public String name_en;     //英文名字 
	public String address;    //地址
	public float score;       //评分
	public int type;          //类型
	public RateInfo rateInfo;
	
	public class RateInfo {
		public long userId;
		public String nickname;
		public float score;
	}
	
	public PoiForRecord() {
		
	}

	/**
	 * 判断POI是否有效,
	 * @return 如果有效，这返回TRUE, 否则返回FALSE
	 */
	public boolean isValid()
	{
		// A name made only of whitespace counts as invalid.
		return this.name != null && this.name.trim().length() > 0;
	}
	
	public boolean hasEngName(){
		return this.name_en != null && this.name_en.trim().length() > 0;
	}
	
	/**
	 * Matches on name, address and poiid only; sid, sceneryid, score and type are ignored.
	 */
	public boolean isTheSame(PoiForRecord comp ) {
		if (comp==null) return false;
		return isSameString(name, comp.name)
			&& isSameString(address, comp.address)		
			&& poiid == comp.poiid;
	}
	
    private boolean isSameString(String s0, String s1) {
            // Treats null as "", so a null name matches an empty one.
            s0 = s0!=null ? s0 : "";
            s1 = s1!=null ? s1 : "";
            return s0.equals(s1);
    }
		
	public static final Parcelable.Creator<PoiForRecord> CREATOR
			= new Parcelable.Creator<PoiForRecord>() {  
        
        public PoiForRecord createFromParcel(Parcel in) {  
            
        	PoiForRecord poi  = new PoiForRecord();  
            poi.poiid = in.readLong();
            poi.name = in.readString();
            poi.address = in.readString();
            return poi;  
        }  

        public PoiForRecord[] newArray(int arg0) {  
            return new PoiForRecord[arg0];  
        }  
    };  

    public int describeContents() {  
        return 0;  
    }  

	/**
	 * 用于把字段写入Parcel中
	 */
   public void writeToParcel(Parcel dest, int flags){
       dest.writeLong(poiid);
       dest.writeString(name);
       dest.writeString(address);
   }
}
