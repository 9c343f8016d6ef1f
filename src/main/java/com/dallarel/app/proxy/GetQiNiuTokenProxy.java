/*
 * Builds the getToken request body, sending the caller's type string under the key s.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetQiNiuTokenProxy extends TornerexProxy {

	public GetQiNiuTokenProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model) {
		super(cmd, requestFlag, model);
	}
	
	public void execute(String type) {
		String[] key = new String[] { "submit", "s" };
		Object[] value = new Object[] { "getToken", type };

		putRequestPostBody(key, value);
	}

}
