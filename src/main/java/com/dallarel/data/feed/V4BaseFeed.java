/*
 * Base type carrying a feed item's numeric id.
 */
package com.dallarel.data.feed;

public class V4BaseFeed {

	public long feedid;
}
