/*
 * Requests the user's glory view contents: refresh posts submit=getGlory alone, while
 * requestTripGlory and requestPicGlory page through lists with startId and length under getTripLs
 * and getPicLs. All three go through putRequestPostBody, with the command and listener given to
 * TornerexProxy.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * @function: Proxy for user glory view contents
 *
 */
public class GetGloryProxy extends TornerexProxy {
	
	public GetGloryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	
	public void refresh() {
		String[] paramName = new String[]{"submit"};
		Object[] paramValue = new Object[]{"getGlory"};
		putRequestPostBody(paramName, paramValue);
	}

	public void requestTripGlory(long startId, int length) {
		String[] paramName = new String[]{"submit", "startId", "length"};
		Object[] paramValue = new Object[]{"getTripLs", startId, length};
		putRequestPostBody(paramName, paramValue);
		
	}

	public void requestPicGlory(long startId, int length) {
		String[] paramName = new String[]{"submit", "startId", "length"};
		Object[] paramValue = new Object[]{"getPicLs", startId, length};
		putRequestPostBody(paramName, paramValue);
	}
}
