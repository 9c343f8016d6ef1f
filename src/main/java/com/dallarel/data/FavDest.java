/*
 * Pairs a favorite id and timestamp with a Dest item; dump logs both under the API scope and then
 * calls td.dump(), so td must be set first.
 */
package com.dallarel.data;

import com.dallarel.data.feed.Dest;
import com.dallarel.util.debug.Dbg;

/*
 * 目的地feed
 */

public class FavDest{
    static Dbg.SCOPE TAG = Dbg.SCOPE.API;
	
	public long		id;	
	public String	timestamp;
	public Dest		td;	
	
    public void dump() {
        Dbg.log( TAG, "favid = " + id);
        Dbg.log( TAG, "timestamp = " + timestamp);
        td.dump();
    }
	
}
