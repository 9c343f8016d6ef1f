/*
 * Base for destination/scenery rows; VIEW_CNT 2 covers the two view types, 0 and 1, that this
 * family returns.
 */
package com.dallarel.data.feed;

public class DestSceneryItem {
	public static final int TYPE = -1;
	public static final int VIEW_CNT = 2;
	
	public int getViewType() {
		return 0;
	}
}
