/*
 * Keeps the given array by reference. It is not copied.
 */
package com.dallarel.app.module.fulltour;

import com.dallarel.data.TourItinerary;

/**
 * The itinerary of one tour as the server returns it (command 3014): one entry per stop.
 */
public class TourItineraryData {

	private TourItinerary[] itineraries;

	public TourItineraryData(TourItinerary[] itineraries) {
		this.itineraries = itineraries;
	}
}
