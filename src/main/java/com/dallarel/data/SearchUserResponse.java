/*
 * Read-only user result page: the searched name and the SearchLsUser array, returned as stored
 * without copying.
 */
package com.dallarel.data;

/**
 * One page of the users found for a search: name is the searched term as the server names it.
 */
public class SearchUserResponse {
	private String name;
	private SearchLsUser[] items;

	public String getName() {
		return name;
	}

	public SearchLsUser[] getItems() {
		return items;
	}
}
