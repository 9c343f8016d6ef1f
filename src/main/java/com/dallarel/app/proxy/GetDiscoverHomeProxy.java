/*
 * Builds the getDiscoverHome request body, paged by a start value passed as a string and a page
 * length.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetDiscoverHomeProxy extends TornerexProxy {
	
	public GetDiscoverHomeProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model) {
		super(cmd, requestFlag, model);
	}
	
	public void request(String start, int length) {
		String[] key = new String[] { "submit", "start", "length" };
		Object[] value = new Object[] { "getDiscoverHome", start, length };

		putRequestPostBody(key, value);
	}
	
}
