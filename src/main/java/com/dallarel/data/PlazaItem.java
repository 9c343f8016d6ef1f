/*
 * Holds an id and a Tour; dump calls tour.dump(), so tour must be non-null.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Tour;

public class PlazaItem
{
	public long	id;
	public Tour tour;
    public void dump() {
        tour.dump();
   }
}
