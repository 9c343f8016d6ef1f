/*
 * Requests a destination's tour list in pages: refresh posts submit=getTdTours with tdid, start,
 * length and isWaterfall fixed at 1. getMore sends exactly the same request, so the caller must
 * advance startIndex between pages.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: 获取目的地行程列表
 *
 */
public class DestinationToursProxy extends TornerexProxy {

	public DestinationToursProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void refresh(long destId, long startIndex, int reqLength) {
		String[] paramName = new String[]{"submit", "tdid", "start", "length", "isWaterfall"};
		Object[] paramValue = new Object[]{"getTdTours", destId, startIndex, reqLength, "1"};
		putRequestPostBody(paramName, paramValue);
	}
	
	public void getMore(long destId, long startIndex, int reqLength) {
		refresh(destId, startIndex, reqLength);
	}
}
