/*
 * Posts addCmt comments on two kinds of target, optionally as replies to an existing comment. The
 * two methods share the same keys and differ only in the onitemtype value, 11 or 50, sent with the
 * target id.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class CommentDestinationProxy extends TornerexProxy{

	public CommentDestinationProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
								   AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}

	public void execute(long destid, String cmt, long toCmtId, int cmtTagId){
		String[] keys = new String[]{"submit", "onitemtype", "onitemid", "replyCmtId", "cmt", "tagid"};
		// toCmtId goes out under replyCmtId, followed by the comment text and the tag id.
		Object[] values = new Object[]{"addCmt", 11, destid, toCmtId, cmt, cmtTagId};
		this.putRequestPostBody(keys, values);
	}

	public void replySceneryComment(long sceneryId, String cmt, long toCmtId, int cmtTagId){
		String[] keys = new String[]{"submit", "onitemtype", "onitemid", "replyCmtId", "cmt", "tagid"};
		Object[] values = new Object[]{"addCmt", 50, sceneryId, toCmtId, cmt, cmtTagId};
		this.putRequestPostBody(keys, values);
	}
}
