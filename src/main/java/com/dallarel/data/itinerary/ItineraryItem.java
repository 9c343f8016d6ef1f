/*
 * Read-only: sid and name have getters only, with no setters.
 */
package com.dallarel.data.itinerary;

/**
 * One place of an itinerary day: the scenery's id and name.
 */
public class ItineraryItem {
	private long sid;
	private String name;

	public long getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}
}
