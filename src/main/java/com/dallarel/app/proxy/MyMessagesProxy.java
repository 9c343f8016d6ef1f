/*
 * Builds the POST body for a paged message list: refresh sends submit "getList" and group "msg"
 * with the given start and length, and getMore sends the same body for whatever start the caller
 * passes.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyMessagesProxy extends TornerexProxy {

	public MyMessagesProxy(int module, AbstractProxy.REQUEST_METHOD requestMethod,
			AbstractModel modelParam) {
		super(module, requestMethod, modelParam);
	}
	
	public void refresh(String start, int length) {
		  
		String[] keys = { "submit", "group", "start", "length" };
		Object[] params = { "getList", "msg", start, length };

		putRequestPostBody(keys, params);
	
		  
	}

	public void getMore(String start, int reqLength ) { 
		refresh(start, reqLength);
	}
}
