package com.dallarel.data.itinerary;

/**
 * The title of an itinerary day: its date and its number in the trip.
 */
public class ItineraryHeader {
	public final String date;
	public final int day;

	public ItineraryHeader(String date, int day) {
		this.date = date;
		this.day = day;
	}
}
