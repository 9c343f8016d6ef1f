/*
 * Contract for feed payloads: getFeedType returns the row's view type, or TYPE_UNKNOWN (-1).
 */
package com.dallarel.data.feed;

public interface FeedItem {
	public static final int TYPE_UNKNOWN = -1;
	public int getFeedType();
}
