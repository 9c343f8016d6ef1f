/*
 * Exposes one day through getters only, and the two arrays differ in how a missing value comes
 * back.
 */
package com.dallarel.data.itinerary;

/**
 * One day of an itinerary: its date, its number in the trip, the places visited and the cities
 * passed.
 */
public class ItineraryData {
	private static final ItineraryItem[] NO_ITEMS = new ItineraryItem[0];

	private String date;
	private String day;
	private ItineraryItem[] items;
	private MapData[] cities;

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	/**
	 * Never null; a day without places gives an empty array.
	 */
	public ItineraryItem[] getItems() {
		return items == null ? NO_ITEMS : items;
	}

	/**
	 * Unlike getItems, this returns null when no cities were set, so check before looping.
	 */
	public MapData[] getCities() {
		return cities;
	}
}
