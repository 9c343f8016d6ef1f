/*
 * Holds a reverse-geocoded location and formats it as a short address or a full space-joined
 * string.
 */
package com.dallarel.data;

public class SinaGeoToAddress {
	public String city;
	public String city_name;
	public String district_name;  //区
    public String street;   //街道
	public String poi_name; //大概位置的地名
	public String prov_name;
	
	/**
	 * Province "A" with no city gives "A", with city "B" gives "A B", and with no province gives
	 * null.
	 */
	public String getAddress() {
		if (prov_name == null) {
			return null;
		}
		if (city_name == null) {
			return prov_name;
		}
		return prov_name + " " + city_name;
	}
	

	
	public void dump() {
	}
	
	
	/**
	 * Replaces null fields with "" on the object itself, so a later getAddress call returns a
	 * string instead of null; trim removes only the outer spaces, so province "A" and poi "P" give
	 * "A   P".
	 */
	@Override
	public String toString() {
		if(prov_name==null) prov_name="";
		if(city_name==null) city_name="";
		if(district_name==null) district_name="";
		if(poi_name==null) poi_name="";
		return (prov_name + " " + city_name + " " + district_name + " " + poi_name).trim();
	}
}
