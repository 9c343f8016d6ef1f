/*
 * A plain holder. The labels are fixed at construction except the place, which can be changed
 * later. The two edit indexes are public fields that setEditIndex sets together.
 */
package com.dallarel.app.module.fulltour;

/**
 * Header of one day section of the full tour list: the day label, the place (city) and the date.
 * startEdit and endEidt bound the section's records in the edit list, the end excluded.
 */
public class TourSectionHeader {

	private String day;
	private String place;
	private String date;

	public int startEdit;
	public int endEidt;

	public TourSectionHeader(String day, String place, String date) {
		this.day = day;
		this.place = place;
		this.date = date;
	}

	public String getDay() {
		return day;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Example: start 3 and end 7 cover records 3, 4, 5 and 6.
	 */
	public void setEditIndex(int start, int end) {
		startEdit = start;
		endEidt = end;
	}
}
