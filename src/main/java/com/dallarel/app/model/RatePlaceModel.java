/*
 * Sends a place rating request with the place id and score; responses are not handled, so no state
 * is kept after sending.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.RatePlaceProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class RatePlaceModel extends AbstractReqModel {
	/**
	 * Command id given to each rating proxy, defined here rather than taken from ReqCommand.
	 */
	public final static int CMD = 20050;
	
	public RatePlaceModel(RequestHandler toUIHandler){
		super(toUIHandler);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		
	}
	
	public void ratePlace(long placeId, float score) {
		RatePlaceProxy p = new RatePlaceProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.requestRatePlace(placeId, score);
		sendProxy(p);
	}

}
