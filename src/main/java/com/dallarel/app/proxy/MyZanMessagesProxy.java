/*
 * Prepares the POST body for a paged list of like messages: submit "getList" and group "msg_like"
 * plus the start and length given, with getMore sending exactly the same body as refresh.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyZanMessagesProxy extends TornerexProxy {

	public MyZanMessagesProxy(int module, AbstractProxy.REQUEST_METHOD requestMethod,
			AbstractModel modelParam) {
		super(module, requestMethod, modelParam);
	}
	
	public void refresh(String start, int length) {
		  
		String[] keys = { "submit", "group", "start", "length" };
		Object[] params = { "getList", "msg_like", start, length };

		putRequestPostBody(keys, params);
	
		  
	}

	public void getMore(String start, int reqLength ) { 
		refresh(start, reqLength);
	}
}
