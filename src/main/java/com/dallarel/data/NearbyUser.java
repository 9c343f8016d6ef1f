/*
 * Holds a nearby SimpleUser, its userid and an integer distance.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class NearbyUser {
	public SimpleUser user;
	public long userid;
	public int distance;
	Dbg.SCOPE s = Dbg.SCOPE.API;
}
