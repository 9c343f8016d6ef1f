/*
 * Builds the POST body that adds or removes a scenery item from the want-to-go list; it matches
 * the locality version except that it sends item type 50.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 景点：标记想去/去除想去
 * 
 */
public class WantgoDiscoverSceneryProxy extends TornerexProxy {

	public WantgoDiscoverSceneryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 标记向去。
	 * 
	 * @param sceneryid	
	 * @param isWantgo 如果为true，则标记想去；否则取消想去
	 */
	public void execute(long sceneryid, boolean isWantgo) {
		String[] keys = { "submit", "itemtype", "itemid", "isadd" };
		// Keys and params pair by index, so execute(9, false) yields submit=addWantgo,
		// itemtype=50, itemid=9, isadd=0.
		Object[] params = { "addWantgo", 50, sceneryid, isWantgo ? 1 : 0 };
		
		putRequestPostBody(keys, params);
	}
}
