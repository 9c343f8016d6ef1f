/*
 * Posts a form body with one field, the submit action appcoachAddPoint, which request() builds and
 * hands to the inherited putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class ADAddPointProxy extends TornerexProxy{

	public ADAddPointProxy(int what,AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}

	public void request() {
		String keys[] = {"submit"};
		Object values[] = {"appcoachAddPoint"};
		putRequestPostBody(keys, values);
		
	}

}
