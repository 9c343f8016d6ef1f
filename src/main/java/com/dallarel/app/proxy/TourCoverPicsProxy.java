/*
 * Requests a tour's cover pictures through getTourPics4, in pages of reqLength starting at
 * startId. getMore sends exactly the same request as refresh, so paging depends only on the
 * startId the caller supplies.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TourCoverPicsProxy extends TornerexProxy {

	public TourCoverPicsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	public void refresh(long startId, long tourId, int reqLength) {
		String[] requestKeys = new String[] { "submit", "startId", "tourid", "length"};
		Object[] requestValues = new Object[] {  "getTourPics4", startId, tourId, reqLength};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	public void getMore(long startId, long tourId, int reqLength)  {
		refresh( startId,  tourId,  reqLength);
	}
	
}
