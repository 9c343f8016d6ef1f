/*
 * Read-only region entry: its id, the name to display and its level in the chain, each returned as
 * stored.
 */
package com.dallarel.data;

/**
 * One place in the chain of regions that holds a destination (country, province, city...).
 * level 1 is the top of the chain.
 */
public class Path {
	private long id;
	private String dispname;
	private int level;

	public long getId() {
		return id;
	}

	public String getDispname() {
		return dispname;
	}

	public int getLevel() {
		return level;
	}
}
