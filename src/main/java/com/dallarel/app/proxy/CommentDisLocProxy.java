package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class CommentDisLocProxy extends TornerexProxy {

	public CommentDisLocProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}
	
	/**
	 * 目的地页面评论json
	 * @param itemId		目的地id
	 * @param comment		评论内容
	 * @param replyCmtId	回复id
	 * @param tagid			tagid
	 */
	public void execute(long itemId, String comment, long replyCmtId, int tagid) {
		// Keys and values pair by position, so both arrays must keep the same length and order.
		String[] k = {"submit", "onitemtype", "onitemid", "replyCmtId", "cmt", "tagid"};
		Object[] v = {"addCmt", 11, itemId, replyCmtId, comment, tagid};
		putRequestPostBody(k, v);
	}
	
	/**
	 * 目的地去过json
	 * @param itemId		目的地id
	 * @param comment		评论内容
	 * @param replyCmtId	回复id
	 * @param tagid			tagid
	 */
	public void commentVisited(long itemId, String comment, long replyCmtId, int tagid) {
		String[] k = {"submit", "onitemtype", "onitemid", "replyCmtId", "cmt", "tagid"};
		// This is the same request as execute. Only the onitemtype code differs: 16 here, 11
		// there.
		Object[] v = {"addCmt", 16, itemId, replyCmtId, comment, tagid};
		putRequestPostBody(k, v);
	}

	/**
	 * 目的地想去json
	 * @param itemId		目的地id
	 * @param comment		评论内容
	 * @param replyCmtId	回复id
	 * @param tagid			tagid
	 */
	public void commentWantGo(long itemId, String comment, long replyCmtId, int tagid) {
		String[] k = {"submit", "onitemtype", "onitemid", "replyCmtId", "cmt", "tagid"};
		// This is the same request again, with onitemtype 15. The three methods differ in nothing
		// else.
		Object[] v = {"addCmt", 15, itemId, replyCmtId, comment, tagid};
		putRequestPostBody(k, v);
	}	
}
