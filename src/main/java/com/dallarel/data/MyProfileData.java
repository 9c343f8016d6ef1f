/*
 * Extends ProfileData416 with head tours, recent tours and a score. The recent tours array also
 * has a getter and setter, and dump here logs nothing.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Tour;

public class MyProfileData extends ProfileData416 {
	
	public Tour[] tourHead;
	public RecentTour[] recentTours;
	public int score;
	public RecentTour[] getRecentTours() {
		return recentTours;
	}
	public void setRecentTours(RecentTour[] recentTours) {
		this.recentTours = recentTours;
	}
	public void dump() {
		
	}
}
