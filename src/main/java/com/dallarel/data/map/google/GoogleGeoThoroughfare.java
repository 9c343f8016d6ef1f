/*
 * Innermost node of the placemark chain; getStreet returns its name.
 */
package com.dallarel.data.map.google;

public class GoogleGeoThoroughfare {
	public String ThoroughfareName;
}
