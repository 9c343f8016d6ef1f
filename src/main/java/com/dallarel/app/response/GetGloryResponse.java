/*
 * Holds two Glory arrays, trip_list and pic_list. Each has a plain getter and setter that store
 * and return the array reference with no checks.
 */
package com.dallarel.app.response;

import com.dallarel.data.Glory;

public class GetGloryResponse{
	private Glory[] trip_list;
	private Glory[] pic_list;
	public Glory[] getTrip_list() {
		return trip_list;
	}
	public void setTrip_list(Glory[] trip_list) {
		this.trip_list = trip_list;
	}
	public Glory[] getPic_list() {
		return pic_list;
	}
	public void setPic_list(Glory[] pic_list) {
		this.pic_list = pic_list;
	}	
}
