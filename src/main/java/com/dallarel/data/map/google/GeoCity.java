/*
 * Stores a place's administrative names from country down to street and compares them field by
 * field. It travels between components as a Parcelable, so writeToParcel and CREATOR must keep the
 * same order. Street is not written, so it is null after a round trip.
 */
package com.dallarel.data.map.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.util.debug.Dbg;

public class GeoCity implements Parcelable {

	static Dbg.SCOPE logScope = Dbg.SCOPE.API;
	
	public int cityid;
	public String country;   //国家名
	public String province;   //省／州
	public String city;      //城市
	public String district;     //区
	public String street;
	public long localityid;
	
	public void dump()
	{
		// Logs the country, province, city and district under the API debug scope.
		Dbg.log(logScope,"city = "+country);
		Dbg.log(logScope,"city = "+province);
		Dbg.log(logScope,"city = "+city);
		Dbg.log(logScope,"city = "+district);
	}
	
	public String getAddress(String dft)
	{
		// Builds a prefix only from the levels present: country "France", province "Rhône" and a
		// null city give "France Rhône". When country is null, or district is also set, dft is
		// returned unchanged.
		if(country != null)
		{
			if(province == null)
			{
				dft = country;
			}
			else if(city == null)
			{
				dft = country + " " + province;
			}
			else if(district == null)
			{
				dft = country + " " + province + " " + city;
			}
		}
		return dft;
	}
	
	public boolean isTheSame( GeoCity comp ) {
		if (comp==null) return false;
		
		// A null matches only another null, and cityid must be equal; localityid is not compared.
		return isSameString(country, comp.country)
			&& isSameString(province, comp.province)
			&& isSameString(city, comp.city)
			&& isSameString(district, comp.district)
			&& isSameString(street, comp.street)
			&& cityid == comp.cityid;
	}
	
	
	private boolean isSameString(String s0, String s1) {
		return s0==null && s1==null ||
			s0!=null && s1!=null && s0.equals(s1);
	}
	
	public GeoCity() {}
	
	
	public static final Parcelable.Creator<GeoCity> CREATOR
			= new Parcelable.Creator<GeoCity>() {  
        
        public GeoCity createFromParcel(Parcel in) {  
            
        	GeoCity city  = new GeoCity();
        	
        	city.cityid = in.readInt();
        	city.country = in.readString();
        	city.province = in.readString();
        	city.city = in.readString();
        	city.district = in.readString();
        	city.localityid = in.readLong();
        	
            return city;  
        }  

        public GeoCity[] newArray(int arg0) {  
            return new GeoCity[arg0];  
        }  
    };
	
    
   public int describeContents() {  
       return 0;  
   }  

	/**
	 * 用于把字段写入Parcel中
	 */
   public void writeToParcel(Parcel dest, int flags){
	   dest.writeInt(cityid);
	   dest.writeString(country);
       dest.writeString(province);
       dest.writeString(city);
       dest.writeString(district);
       dest.writeLong(localityid);
       
   }
   
   
   /**
    * Delegates to isTheSame for any GeoCity argument.
    */
   @Override
    public boolean equals(Object o) {
	   if ( o!=null && o instanceof GeoCity ) {
		   GeoCity city = (GeoCity)o;
		   return isTheSame( city );
	   } else {
		   return false;		   
	   }
    }
	
	
}
