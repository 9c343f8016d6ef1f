/*
 * Fills the POST body with the single pair submit=demo through putRequestPostBody, after the
 * constructor has passed its arguments to TornerexProxy in (cmd, flag, listener) order.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetDemoDisplayDataProxy extends TornerexProxy {
	public GetDemoDisplayDataProxy(int cmd, AbstractProxy.REQUEST_METHOD flag,
			AbstractModel listener) {
		super(cmd, flag, listener);
	}
	
	public void request() {
		String[] keys = new String[] { "submit" };
		Object[] values = new Object[] { "demo" };
		this.putRequestPostBody(keys, values);
	}
}
