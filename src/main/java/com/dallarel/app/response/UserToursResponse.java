/*
 * Is an ArrayList of Tour that meets IItemListResponse by returning itself, so any change made
 * through getList changes this response directly.
 */
package com.dallarel.app.response;

import com.dallarel.data.feed.Tour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserToursResponse extends ArrayList<Tour> implements IItemListResponse<Tour> {

	public UserToursResponse() { }

	/**
	 * Copies the given collection's tours into the new list, in that collection's iteration order.
	 */
	public UserToursResponse(Collection<? extends Tour> collection) {
		super(collection);
	}

	@Override
	public List<Tour> getList() {
		return this;
	}
	
}
