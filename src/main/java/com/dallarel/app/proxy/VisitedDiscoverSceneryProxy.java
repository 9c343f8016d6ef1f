/*
 * Builds the POST body for one request that marks or unmarks a scenery item as visited, sending
 * the addVisited action and a fixed item type of 50 along with the caller's id.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 景点：标记去过/去除去过
 * 
 */
public class VisitedDiscoverSceneryProxy extends TornerexProxy {


	public VisitedDiscoverSceneryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 设为去过。
	 * 
	 * @param sceneryid	
	 * @param isVisited 如果为true，则标记去过；否则取消去过
	 */
	public void execute(long sceneryid, boolean isVisited) {
		String[] keys = { "submit", "itemtype", "itemid", "isadd" };
		// Keys and params pair by index, so execute(123, false) sends submit=addVisited,
		// itemtype=50, itemid=123, isadd=0.
		Object[] params = { "addVisited", 50, sceneryid, isVisited ? 1 : 0 };
		
		putRequestPostBody(keys, params);
	}
}
