/*
 * Builds request bodies that either fetch a page of comments for an item ("getCmt") or delete one
 * comment by id ("delCmt"). getMore reuses refresh unchanged, so the next page differs only by the
 * start cursor and length the caller passes.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class CommentsProxy extends TornerexProxy {

	public CommentsProxy(int id, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestModel) {
		// Uses the super constructor that takes the method and model first and the id last.
		super(requestFlag, requestModel, id);
	}
	
	public void refresh(String timeStr, int msgType, long itemId, int length) {
		String[] k = {"submit", "start", "onitemtype", "onitemid", "length"};
		Object[] v = {"getCmt", timeStr, msgType, itemId, length};
		putRequestPostBody(k, v);
	}
	
	public void getMore(String timeStr, int msgType, long itemId, int length) {
		refresh(timeStr, msgType, itemId, length);
	}
	
	public void deleteCmt(long commentId) {
		String[] k = {"submit", "cmtid"};
		Object[] v = {"delCmt", commentId};
		putRequestPostBody(k, v);
	}
}
