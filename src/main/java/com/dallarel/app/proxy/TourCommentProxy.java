/*
 * Requests a page of a tour's comments by start id and length. fetchNewer sets the paging
 * direction and withTour is passed through as an integer flag.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TourCommentProxy extends TornerexProxy {

	public TourCommentProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	public void refresh(long startid, int reqLength, int fetchNewer, long tourId, int withTour) {
		String[] requestKeys = new String[] { "submit", "startId", "fetchNewer", "length", "tourid", "withTour"};
		Object[] requestValues = new Object[] { "getCmtByTourid", startid, fetchNewer, reqLength, tourId, withTour};
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	/**
	 * Same request with withTour defaulting to 0.
	 */
	public void refresh(long startid, int reqLength, int fetchNewer, long tourId) {
		refresh(startid, reqLength, fetchNewer, tourId, 0);
	}
	
	/**
	 * Always sends fetchNewer as 0 and ignores the caller's fetchNewer argument.
	 */
	public void getMore(long startid, int reqLength, int fetchNewer, long tourId, int withTour) {
		refresh(startid, reqLength, 0, tourId, withTour);
	}
	
}
