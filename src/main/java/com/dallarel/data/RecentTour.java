/*
 * Holds a tour's id, its name and its last-edit time.
 */
package com.dallarel.data;

public class RecentTour {
	public String tourname;
	public long tourid;
	/**
	 * 线路最新状态：上次被修改的时间
	 */
	public String lastedit;

	public void dump() {
	}

}
