/*
 * Holds the data for one destination's discovery page: a single LocalityItem plus arrays of
 * DiscoverUnderingItem, SceneryItem and Record entries. Each field is read and replaced only
 * through its getter and setter. The setters store the caller's array reference as given, so the
 * caller and this object share the same array.
 */
package com.dallarel.data.discover;

import com.dallarel.data.feed.LocalityItem;
import com.dallarel.data.feed.Record;
import com.dallarel.data.wantgo.SceneryItem;

public class DiscoverDestMainFeed {

	private LocalityItem		locality;
	private DiscoverUnderingItem[]	undering;
	private SceneryItem[]		scenery;
	private Record[] 			records;
	
	
	
	public LocalityItem getLocality() {
		return locality;
	}
	public void setLocality(LocalityItem locality) {
		this.locality = locality;
	}
	public DiscoverUnderingItem[] getUndering() 
	{
		return undering;
	}
	public void setUndering(DiscoverUnderingItem[] undering) 
	{
		this.undering = undering;
	}
	public SceneryItem[] getScenery() {
		return scenery;
	}
	public void setScenery(SceneryItem[] scenery) {
		this.scenery = scenery;
	}
	public Record[] getRecords() {
		return records;
	}
	public void setRecords(Record[] records) {
		this.records = records;
	}
	
}
