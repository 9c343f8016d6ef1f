/*
 * Abstract base for feed records: a package-private feedid plus a dump hook that subclasses
 * implement.
 */
package com.dallarel.data.feed;

public abstract class BaseFeed {
	long feedid;
	public abstract void dump();
	
}
