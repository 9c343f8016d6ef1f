/*
 * Gives access to one feed record; the gallery adapter binds items through it.
 */
package com.dallarel.app.module.discoversticker.data;

import com.dallarel.data.feed.Record;

public interface IRecord {

	public Record getRecord();
	
}
