/*
 * Pairs a search entry id with its user.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class SearchLsUser {
	Dbg.SCOPE s = Dbg.SCOPE.API;
	public long id;
	
	public SimpleUser user;

	public void dump() {
		
	}
}
