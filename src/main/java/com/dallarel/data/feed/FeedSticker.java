/*
 * Type-19 feed item wrapping one Sticker, always shown with view type 7.
 */
package com.dallarel.data.feed;

import com.dallarel.data.sticker.Sticker;

public class FeedSticker implements FeedItem {
	@Override
	public int getFeedType() {
		return VIEW_TYPE;
	}
	
	public static final int TYPE = 19;
	public static final int VIEW_TYPE = 7;

	public Sticker sticker;
}
