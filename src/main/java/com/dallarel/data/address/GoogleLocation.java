/*
 * Latitude and longitude as doubles, read by GoogleSearchAddressResult.getLat and getLng.
 */
package com.dallarel.data.address;

public class GoogleLocation {
	public double lat;
	public double lng;
}
