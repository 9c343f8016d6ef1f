/*
 * Holds the picture domain and file for a tour cover, and dumps both to the API log.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class TourCoverResponse {

	public String picdomain;
	public String picfile;
	
	Dbg.SCOPE s = Dbg.SCOPE.API;
	public void dump() {
		Dbg.log(s, "picdomain = " + picdomain);
		Dbg.log(s, "picfile = " + picfile);
	}
}
