/*
 * Holds discovery search results as an array of LocalityItem and an array of DiscoverSceneryItem.
 * The setters keep the given array references.
 */
package com.dallarel.data.discover;

import com.dallarel.data.feed.LocalityItem;

public class SearchDiscoverFeed {

	private LocalityItem[] td;
	private DiscoverSceneryItem[] scenery;
	public LocalityItem[] getTd() {
		return td;
	}
	public void setTd(LocalityItem[] td) {
		this.td = td;
	}
	public DiscoverSceneryItem[] getScenery() {
		return scenery;
	}
	public void setScenery(DiscoverSceneryItem[] scenery) {
		this.scenery = scenery;
	}
	
}
