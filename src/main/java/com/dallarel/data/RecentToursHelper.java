/*
 * Pairs a tour id with an array of recent tours.
 */
package com.dallarel.data;

public class RecentToursHelper {
	public long tourid;
	public RecentTour[] recentTours;
}
