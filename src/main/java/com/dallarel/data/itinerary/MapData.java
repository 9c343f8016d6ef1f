/*
 * Plain mutable bean: the city's name and its locality id are set and read through paired
 * accessors, with no checks.
 */
package com.dallarel.data.itinerary;

/**
 * A city the tour passes through. localityid is 0 when the city has no locality page.
 */
public class MapData {
	private String city;
	private long localityid;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getLocalityid() {
		return localityid;
	}

	public void setLocalityid(long localityid) {
		this.localityid = localityid;
	}
}
