/*
 * Type-4 feed item for a tour, with its user and picture count; it is always shown with view type
 * 1.
 */
package com.dallarel.data.feed;

import com.dallarel.data.SimpleUser;

public class FeedGroup implements FeedItem{

	public int piccnt;		
	public Tour tour;
	public SimpleUser user;

	@Override
	public int getFeedType() {
		return VIEW_TYPE;
	}
	public static final int TYPE = 4;
	public static final int VIEW_TYPE = 1;

}
