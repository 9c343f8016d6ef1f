/*
 * Builds the POST body for a locality home request from the localityHome6_2 action and a locality
 * id. The pair is replaced by refer-merged arrays when refer data carries a non-empty refer
 * string.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetLocalityHomeProxy extends TornerexProxy {
	public GetLocalityHomeProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}
	
	public void setParam(long locid) {
		String[] keys = { "submit", "locid" };
		// Without refer data, setParam(5) posts submit=localityHome6_2 and locid=5.
		Object[] params = { "localityHome6_2", locid };
		if(keys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
			keys = refer.getAllReqeustKeys(keys);
			params = refer.getAllRequestParam(params);
		}
		putRequestPostBody(keys, params);
	}
	
}
