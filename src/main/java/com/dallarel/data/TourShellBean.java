/*
 * Pairs one Date with an array of ShellPoiBean entries; the getters and setters pass the
 * references straight through.
 */
package com.dallarel.data;

import java.util.Date;

public class TourShellBean {
	private Date day;
	private ShellPoiBean[] pois;
	
	public Date getDay() {
		return day;
	}
	public void setDay(Date day) {
		this.day = day;
	}
	public ShellPoiBean[] getPois() {
		return pois;
	}
	public void setPois(ShellPoiBean[] pois) {
		this.pois = pois;
	}
}
