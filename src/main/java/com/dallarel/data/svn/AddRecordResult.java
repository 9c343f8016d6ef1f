/*
 * Public-field holder bundling a tour, a record, their ids and a newtour flag.
 */
package com.dallarel.data.svn;

import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;

public class AddRecordResult {
	
	public Tour tour;
	public Record record;
	public long tourid;
	public long picid;
	public boolean newtour;
	
}
