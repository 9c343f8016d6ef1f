/*
 * Pairs an id and timestamp with a DestItem; dump logs only the id and timestamp under the API
 * scope and never reads loc, so it runs with loc unset.
 */
package com.dallarel.data;

import com.dallarel.data.wantgo.DestItem;
import com.dallarel.util.debug.Dbg;

/*
 * 目的地feed
 */

public class FavLocality{
    static Dbg.SCOPE TAG = Dbg.SCOPE.API;
	
	public long		id;	
	public String	timestamp;
	public DestItem		loc;	
	
    public void dump() {
        Dbg.log( TAG, "favid = " + id);
        Dbg.log( TAG, "timestamp = " + timestamp);
    }
	
}
