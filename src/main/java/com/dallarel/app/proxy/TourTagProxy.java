/*
 * Requests the tour tag list for one type through the getTourTags action, with the type sent as an
 * integer.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TourTagProxy extends TornerexProxy {

	public TourTagProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void execute(int type) {
		String[] requestKeys = new String[] { "submit", "type"};
		Object[] requestValues = new Object[] { "getTourTags", type};
		this.putRequestPostBody(requestKeys, requestValues);
	}
}
