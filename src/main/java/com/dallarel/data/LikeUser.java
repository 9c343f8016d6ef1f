/*
 * Holds a zanid, a like count and a SimpleUser. dump logs zanid under the API scope and then calls
 * u.dump(), so u must be set before dumping; likeCnt is not logged.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class LikeUser {
	private long zanid;
	private int likeCnt;
	private SimpleUser u;
	public long getZanid() {
		return zanid;
	}
	public void setZanid(long zanid) {
		this.zanid = zanid;
	}
	public SimpleUser getU() {
		return u;
	}
	public void setU(SimpleUser u) {
		this.u = u;
	}
	public int getLikeCnt() {
		return likeCnt;
	}
	public void setLikeCnt(int likeCnt) {
		this.likeCnt = likeCnt;
	}
	
	 Dbg.SCOPE s = Dbg.SCOPE.API;

	    public void dump() {
	        Dbg.log( s, "zanid = " + zanid );
	        u.dump();
	    }

}
