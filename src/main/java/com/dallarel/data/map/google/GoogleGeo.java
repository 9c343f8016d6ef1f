package com.dallarel.data.map.google;

/**
 * Holds the response from geocoder.
 */
public class GoogleGeo {
	/**
	 * All fields may be null; check Placemark and Status before use.
	 */
	public GooglePlacemark[] Placemark = null;
	public GoogleStatus Status = null;
	public String name = "";
}
