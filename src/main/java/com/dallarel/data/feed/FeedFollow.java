/*
 * Follow feed item holding a list of follow events; it always reports view type 4.
 */
package com.dallarel.data.feed;

//type=14
public class FeedFollow implements FeedItem{
	@Override
	public int getFeedType() {
		return VIEW_TYPE;
	}
	
	public static final int TYPE = 14;
	
	public static final int VIEW_TYPE = 4;

	//名字不能变~~！
	public FollowData follow;		
	/**
	 * Wraps the FollowItem array read from the item's JSON.
	 */
	public class FollowData{
		public FollowItem []itemList;
	}

}
