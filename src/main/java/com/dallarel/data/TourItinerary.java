/*
 * Holds one itinerary stop: its point, records, title and picture data.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Record;

public class TourItinerary {
	public String timestamp;
	public TourItineraryPoi poi;
	public Record[] records;
	public String title;
	
	public String pictime;
	public int picCnt;
}
