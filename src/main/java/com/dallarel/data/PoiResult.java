/*
 * Holds an array of PoiData together with a lastId string, each reached through a plain getter and
 * setter.
 */
package com.dallarel.data;

public class PoiResult {
	private String	lastId;
	public String getLastId() {
		return lastId;
	}
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
	public PoiData[] getPois() {
		return pois;
	}
	public void setPois(PoiData[] pois) {
		this.pois = pois;
	}
	private PoiData[]	pois;
}
