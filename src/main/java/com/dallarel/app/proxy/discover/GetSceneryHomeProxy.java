/*
 * Builds the POST body for a scenery home request from the getSceneryHome action and a scenery id.
 * Refer data with a non-empty refer string can replace both arrays before they are stored.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSceneryHomeProxy extends TornerexProxy {
	public GetSceneryHomeProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		// Uses the (cmd, method, listener) argument order rather than the (method, listener, cmd)
		// order used by the records proxies.
		super(cmd, requestFlag, listener);
	}
	
	public void setParam(long sceneryid) {
		String[] keys = { "submit", "sceneryid" };
		Object[] params = { "getSceneryHome", sceneryid };
		if(keys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
			keys = refer.getAllReqeustKeys(keys);
			params = refer.getAllRequestParam(params);
		}
		putRequestPostBody(keys, params);
	}
	
}
