/*
 * Holds only a destination's id, exposed read-only through getId.
 */
package com.dallarel.data;

/**
 * A destination found nearby or by search; two entries are the same destination when their ids match.
 */
public class DestinationTour {
	private long id;

	public long getId() {
		return id;
	}
}
