/*
 * Plain data holder grouping a feed id with record, tour and want-go objects.
 */
package com.dallarel.data.feed;

public class Feed {
	
	public long feedid;
	public Record rec;
	public Tour tour;
	public WantGo wantgo;

}
