/*
 * Fills the request body that adds a comment to an item with the fixed type code 1, optionally as
 * a reply to another comment.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class CommentRecordProxy extends TornerexProxy {

	public CommentRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}
	
	public void execute(long itemId, String comment, long replyCmtId) {
		String[] k = {"submit", "onitemtype", "onitemid", "replyCmtId", "cmt"};
		// Values line up by index with the keys above, so both arrays must change together.
		Object[] v = {"addCmt", 1, itemId, replyCmtId, comment};
		putRequestPostBody(k, v);
	}

}
