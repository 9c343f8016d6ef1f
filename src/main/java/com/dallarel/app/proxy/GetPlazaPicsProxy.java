/*
 * Builds the getPlazaPics request body, which sends only how many items to return under length.
 * There is no start key.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetPlazaPicsProxy extends TornerexProxy {

	public GetPlazaPicsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestMethod, AbstractModel reqeustModel) {
		super(cmd, requestMethod, reqeustModel);
	}
	
	public void request(int length){
		String[] key = new String[] { "submit", "length" };
		Object[] value = new Object[] { "getPlazaPics", length };

		putRequestPostBody(key, value);
	}

}
