/*
 * Wraps a search reply made of an array of address matches and a status string, with helpers that
 * filter or pick matches.
 */
package com.tornerex.androidloclib.bean;

import java.util.ArrayList;

public class GoogleSearchAddressResult {
	public GoogleAddressResult[] results;

	public String status;

	public boolean hasLatLng() {
		return getResults().size() != 0;
	}

	/**
	 * Builds a fresh list on each call and drops null matches and matches missing geometry or
	 * location; a null or empty array gives an empty list.
	 */
	public ArrayList<GoogleAddressResult> getResults() {
		ArrayList<GoogleAddressResult> r = new ArrayList<GoogleAddressResult>();
		if (results == null || results.length == 0) {
			return r;
		}
		for (int i = 0; i < results.length; i++) {
			GoogleAddressResult tg = results[i];
			if (tg != null && tg.geometry != null && tg.geometry.location != null) {
				r.add(tg);
			}
		}
		return r;
	}

	/**
	 * Takes index 0 without the filter that getResults applies, so the match returned may lack
	 * geometry.
	 */
	public GoogleAddressResult getFirstResult() {
		return results != null && results.length > 0 ? results[0] : null;
	}
}
