/*
 * Builds the "delTour" request body, which names the single tour id to delete.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class DeleteTourProxy extends TornerexProxy {
	
	public DeleteTourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

	public void execute(final long tourId) {
		// The id is sent under the key tourid.
		String[] k = {"submit", "tourid"};
		Object[] v = {"delTour", tourId};
		putRequestPostBody(k, v);
	}

}
