/*
 * Type-20 feed item carrying a user, sticker tags and a timestamp.
 */
package com.dallarel.data.feed;

import com.dallarel.data.SimpleUser;
import com.dallarel.data.sticker.StickerTag;

public class FeedRSS implements FeedItem {
	@Override
	public int getFeedType() {
		// More than one tag selects the grouped view 10; one tag, or an empty array, selects view
		// 8.
		if (tags.length > 1){
			return VIEW_TYPE_GROUP;
		} else {
			return VIEW_TYPE;
		}
	}
	
	public static final int TYPE = 20;
	public static final int VIEW_TYPE = 8;
	public static final int VIEW_TYPE_GROUP = 10;
	
	public SimpleUser user;
	public StickerTag[] tags;
	public String timestamp;
	
	
}
