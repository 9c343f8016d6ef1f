/*
 * Value object for a country with int ids and a name, parcelable so it can be passed between
 * Android components. The nested Creator sets the private fields directly, since a nested class
 * can reach them.
 */
package com.dallarel.data.passport;

import android.os.Parcel;
import android.os.Parcelable;

public class Country implements Parcelable {

	private int countryid;
	private int localityid;
	String name;
	
	public int getCountryid() {
		return countryid;
	}
	public void setCountryid(int countryid) {
		this.countryid = countryid;
	}
	public int getLocalityid() {
		return localityid;
	}
	public void setLocalityid(int localityid) {
		this.localityid = localityid;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * The order countryid, localityid, name must match the reads in createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(countryid);
		dest.writeInt(localityid);
		dest.writeString(name);
	}
	
	 public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>()
	 {
	     public Country createFromParcel(Parcel parcel)
	     {
	    	 Country data = new Country();
	    	 data.countryid = parcel.readInt();
	    	 data.localityid = parcel.readInt();
	    	 data.name = parcel.readString();
	         return data;
	     }

	     public Country[] newArray(int size)
	     {
	         return new Country[size];
	     }
	 };
	 
	/**
	 * Reads the same countryid field as getCountryid, so both getters always return the same
	 * value.
	 */
	public int getCountryId() {
		return countryid;
	}
}
