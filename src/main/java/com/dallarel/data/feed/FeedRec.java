/*
 * Type-1 feed item wrapping a Record, always shown with view type 0.
 */
package com.dallarel.data.feed;

public class FeedRec implements FeedItem{

	
	public Record rec;
	@Override
	public int getFeedType() {
		return VIEW_TYPE;
	}
	
	public static final int TYPE = 1;
	public static final int VIEW_TYPE = 0;
}
