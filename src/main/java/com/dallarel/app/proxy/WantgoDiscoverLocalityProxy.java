/*
 * Builds the POST body that adds or removes a locality from the want-to-go list, using the
 * addWantgo action with item type 40 where the scenery version sends 50.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 目的地行家点评：标记想去/去除想去
 * 
 */
public class WantgoDiscoverLocalityProxy extends TornerexProxy {

	public WantgoDiscoverLocalityProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 标记向去。
	 * 
	 * @param localityid 
	 * @param isWantgo 如果为true，则标记想去；否则取消想去
	 */
	public void execute(long localityid, boolean isWantgo) {
		String[] keys = { "submit", "itemtype", "itemid", "isadd" };
		// isWantgo goes out as 1 or 0, so execute(7, true) sends itemid=7 and isadd=1.
		Object[] params = { "addWantgo", 40, localityid, isWantgo ? 1 : 0 };
		
		putRequestPostBody(keys, params);
	}
}
