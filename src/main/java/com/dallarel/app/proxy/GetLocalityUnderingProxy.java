/*
 * Builds the getLocalityUndering6_2 request body for a locality id, paged by a string startIdx and
 * a length, with keys and values matched by position.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetLocalityUnderingProxy extends TornerexProxy {
	public GetLocalityUnderingProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model) {
		super(cmd, requestFlag, model);
	}

	public void requestList(long loc, String startIdx, int length) {
		String[] key = new String[] { "submit", "locid", "startIdx", "length" };
		Object[] value = new Object[] { "getLocalityUndering6_2", loc, startIdx, length };
		
		putRequestPostBody(key, value);
	}
}
