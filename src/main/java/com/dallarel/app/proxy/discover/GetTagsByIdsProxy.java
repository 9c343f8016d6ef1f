/*
 * Builds the POST body that fetches tags for ids passed as one string, applying refer merging when
 * refer data has a non-empty refer string.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetTagsByIdsProxy extends TornerexProxy {

	public GetTagsByIdsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void setParam(String ids) {
		String[] keys = { "submit", "tagids" };
		// ids is sent as a single tagids value and is not split here, so the caller owns its
		// formatting.
		Object[] params = { "getTagsByIds", ids };
		if(keys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
			keys = refer.getAllReqeustKeys(keys);
			params = refer.getAllRequestParam(params);
		}
		putRequestPostBody(keys, params);
	}
	
}
