/*
 * Public-field holder that wraps a single Tour.
 */
package com.dallarel.data.svn;

import com.dallarel.data.feed.Tour;

public class AddTourResult {
	public Tour tour;
}
