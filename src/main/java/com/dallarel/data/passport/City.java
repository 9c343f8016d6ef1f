/*
 * Holds one city's ids, name, coordinates, tours and picture data, and moves it between Android
 * components as a Parcel. writeToParcel and the CREATOR must handle the shared fields in the same
 * order.
 */
package com.dallarel.data.passport;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallarel.data.Path;
import com.dallarel.data.PicShow;

public class City implements Parcelable {
	
	/** 城市id */
	public long cityid;
	/** 本地城市id */
	public long localityid;
	/** 名字 */
	public String name;
	/** 路径 */
	public Path[] path;
	public TourData[] tours;
	/** 纬度 */
	public double lat;
	/** 经度 */
	public double lng;
	public PicShow picShow;
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes cityid, localityid, name, lat, lng, then tours. createFromParcel reads them in
	 * exactly this sequence, so adding or reordering a field here needs the same change there.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(cityid);
		dest.writeLong(localityid);
		dest.writeString(name);
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		// Android writes a null tours array as a marker that createTypedArray turns back into
		// null.
		dest.writeTypedArray(tours, 0);
	}
	
	 /**
	  * Rebuilds a City with the no-arg constructor and fills its public fields in the order they
	  * were written.
	  */
	 public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>()
	 {
	     public City createFromParcel(Parcel parcel)
	     {
	         City data = new City();
	         data.cityid = parcel.readLong();
	         data.localityid = parcel.readLong();
	         data.name = parcel.readString();
	         data.lat = parcel.readDouble();
	         data.lng = parcel.readDouble();
	         data.tours = parcel.createTypedArray(TourData.CREATOR);
	         return data;
	     }

	     public City[] newArray(int size)
	     {
	         return new City[size];
	     }
	 };


}
