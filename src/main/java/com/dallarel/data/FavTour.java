/*
 * Pairs a favorite id and timestamp with a Tour; dump logs both under the API scope and then calls
 * tour.dump(), so tour must be non-null.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Tour;
import com.dallarel.util.debug.Dbg;

public class FavTour {
    static Dbg.SCOPE TAG = Dbg.SCOPE.API;

    public String timestamp;
    public long id;
    public Tour tour;

    public void dump() {
        Dbg.log( TAG, "favid = " + id);
        Dbg.log( TAG, "timestamp = " + timestamp);
        tour.dump();
    }
}
