/*
 * Mutable point whose setLatLng changes both coordinates at once; a new point starts at 0, 0.
 */
package com.dallarel.data;

/**
 * A latitude and longitude pair, in degrees.
 */
public class LocationPoint {
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}
}
