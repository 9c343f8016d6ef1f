/*
 * Locality node: the name getCity returns and its dependent locality.
 */
package com.dallarel.data.map.google;

public class GoogleGeoLocality {
	public String LocalityName;

	public GoogleGeoDL DependentLocality;
}
