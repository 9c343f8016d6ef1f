/*
 * Read-only tour result page: the searched name and the PlazaItem array, returned as stored.
 */
package com.dallarel.data;

/**
 * One page of the tours found for a search: name is the searched term as the server names it.
 */
public class SearchTourResponse {
	private String name;
	private PlazaItem[] items;

	public String getName() {
		return name;
	}

	public PlazaItem[] getItems() {
		return items;
	}
}
