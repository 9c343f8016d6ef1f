/*
 * Builds the fixed getInterests request body in the constructor through init, so the proxy carries
 * its body from creation and needs no further call.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetInterestsProxy extends TornerexProxy {
	public GetInterestsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model) {
		super(cmd, requestFlag, model);
		init();
	}

	private void init() {
		String[] key = new String[] { "submit" };
		Object[] value = new Object[] { "getInterests" };

		putRequestPostBody(key, value);
	}
}
