/*
 * Geocoder address detail node: an accuracy string and the country subtree.
 */
package com.dallarel.data.map.google;

public class GoogleGeoAddressDetails {
	public String Accuracy;
	public GoogleGeoCountry Country;
}
