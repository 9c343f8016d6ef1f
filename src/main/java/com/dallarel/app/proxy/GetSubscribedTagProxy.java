/*
 * Pages through the user's subscribed tags. Callers pass a start offset and a page length, which
 * are sent beside submit set to getSubscribedTag.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSubscribedTagProxy extends TornerexProxy {
	
	public GetSubscribedTagProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}
	
	public void requestSubscribedTag( int start,int length ) {
		String[] params =  {"submit", "start","length" };
		// The start and length values follow the key order, so swapping either array's entries
		// would swap the server's paging values.
		Object[] vals   = {"getSubscribedTag",start,length };
		this.putRequestPostBody(params, vals);
	}

}
