/*
 * Destination record extending BaseFeed, with its name, coordinates held as strings, and cover
 * picture fields.
 */
package com.dallarel.data.feed;

import com.dallarel.util.debug.Dbg;
import com.dallarel.util.debug.Dbg.SCOPE;

public class Dest extends BaseFeed{
	static SCOPE TAG = SCOPE.API;
	public long id;
	public String tdname;
	public String lng;
	public String lat;
	public String picdomain;
	public String coverpic;

	@Override
	public void dump() {
		// Logs only id and tdname, under the TEST scope.
		Dbg.log(SCOPE.TEST, "dt id= " + id + ", tdname = " + tdname);
		
	}

}
