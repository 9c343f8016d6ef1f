/*
 * Dependent-locality node: its name and the thoroughfare beneath it.
 */
package com.dallarel.data.map.google;

public class GoogleGeoDL {
	public String DependentLocalityName;

	public GoogleGeoThoroughfare Thoroughfare;
}
