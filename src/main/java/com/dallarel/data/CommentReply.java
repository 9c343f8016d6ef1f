/*
 * Holds a comment id and a debug scope; dump does nothing.
 */
package com.dallarel.data;

import com.dallarel.util.debug.Dbg;

public class CommentReply{
	public long cmtid;

	Dbg.SCOPE s = Dbg.SCOPE.API;

	public void dump() {
	}

}
