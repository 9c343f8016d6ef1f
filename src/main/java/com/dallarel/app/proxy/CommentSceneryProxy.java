/*
 * Fills the request body that adds a comment to an item with the fixed type code 50; it carries a
 * star value instead of a reply id.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class CommentSceneryProxy extends TornerexProxy {

	public CommentSceneryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}
	
	public void execute(long itemId, String comment, int star) {
		String[] k = {"submit", "onitemtype", "onitemid", "cmt", "star"};
		// Values line up by index with the keys above, so both arrays must change together.
		Object[] v = {"addCmt", 50, itemId, comment, star};
		putRequestPostBody(k, v);
	}
}
