/*
 * Pairs an id with the Record it points to.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Record;

public class RecordItem {
	public long id;
	public Record pic;
}
