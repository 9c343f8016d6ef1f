/*
 * Read-only section. getItems creates an empty list once when none is set and keeps it, so every
 * later call returns that same list.
 */
package com.dallarel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled section of a user list.
 */
public class UserListWrapper {
	private String title;
	private List<UserWrapper> items;

	public String getTitle() {
		return title;
	}

	/**
	 * Never null; a section without users gives an empty list.
	 */
	public List<UserWrapper> getItems() {
		if (items == null) {
			items = new ArrayList<UserWrapper>();
		}
		return items;
	}
}
