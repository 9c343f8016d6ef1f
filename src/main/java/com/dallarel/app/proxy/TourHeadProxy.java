/*
 * Fetches a tour's header data: execute sends the getTourHeader action with the tour id, and the
 * gateway is chosen by the cmd given to the constructor.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TourHeadProxy extends TornerexProxy {

	public TourHeadProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	public void execute(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "getTourHeader", tourId};
		this.putRequestPostBody(requestKeys, requestValues);
	}
}
