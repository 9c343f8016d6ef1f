/*
 * Holds a tour id, its comment count and the array of comment items.
 */
package com.dallarel.data;

public class RecordCommentsResponse {

	private long tourid;
	private long cmtcnt;
	private MyCmtList[] items;

	public long getTourid() {
		return tourid;
	}

	public void setTourid(long tourid) {
		this.tourid = tourid;
	}

	public long getCmtcnt() {
		return cmtcnt;
	}

	public void setCmtcnt(long cmtcnt) {
		this.cmtcnt = cmtcnt;
	}

	public MyCmtList[] getItems() {
		return items;
	}

	public void setItems(MyCmtList[] items) {
		this.items = items;
	}

}
