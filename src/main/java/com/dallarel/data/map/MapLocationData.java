/*
 * Public string fields for a point of interest, a date and coordinates.
 */
package com.dallarel.data.map;

public class MapLocationData {
	public String poi;
	public String date;
	public String lat;
	public String lng;	
}
