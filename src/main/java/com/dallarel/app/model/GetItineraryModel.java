/*
 * Fetches one tour's itinerary: requestIniterary sends a GET for the tour id, handleData parses
 * the REQ_GET_ITINERARY reply into an ItineraryResponse, and getResponse returns it.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetItineraryProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.itinerary.ItineraryResponse;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 获取行程
 *
 */
public class GetItineraryModel extends AbstractReqModel {

	/**
	 * Null until the first reply is parsed; each later reply replaces it.
	 */
	private ItineraryResponse response;
	public GetItineraryModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// Replies under other commands are ignored and leave response as it was.
		switch (cmd) {
		case ReqCommand.REQ_GET_ITINERARY:
			response = SvnApi.fromGson(dataStr, ItineraryResponse.class);
			break;
		}
	}

	public ItineraryResponse getResponse() {
		return response;
	}

	public void requestIniterary(long tourId) {
		GetItineraryProxy prx = new GetItineraryProxy(ReqCommand.REQ_GET_ITINERARY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestItinerary(tourId);
		sendProxy(prx);
	}
}
