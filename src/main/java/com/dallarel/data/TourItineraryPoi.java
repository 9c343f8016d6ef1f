/*
 * Describes an itinerary point; lat and lng are kept as strings.
 */
package com.dallarel.data;

public class TourItineraryPoi {
	public String name;
	public String type;
	public String tag;
	public String lat;
	public String lng;
	public int id;
	public String address;
}
