/*
 * Sends a tour-cover edit as a POST through EditTourCoverProxy. When handleData gets the reply for
 * that command, it parses it into a TourCoverResponse and keeps it for getTourCoverResponse.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.EditTourCoverProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.TourCoverResponse;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class EditTourCoverModel extends AbstractReqModel {

	/**
	 * Holds the last parsed edit reply; null until the first REQ_EDIT_TOURCOVER reply is parsed.
	 */
	private TourCoverResponse response;
	public EditTourCoverModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	/**
	 * The tour, record and four edge values go to the proxy unchanged, then the built proxy is
	 * passed to sendProxy.
	 */
	public void editTourCover(long tourId, long recordId, int left, int top, int right, int bottom) {
		EditTourCoverProxy proxy = new EditTourCoverProxy(ReqCommand.REQ_EDIT_TOURCOVER, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		proxy.edit(tourId, recordId, left, top, right, bottom);
		sendProxy(proxy);
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// Only REQ_EDIT_TOURCOVER is parsed; any other cmd leaves response as it was.
		switch(cmd) {
		case ReqCommand.REQ_EDIT_TOURCOVER:
			response = SvnApi.fromGson(dataStr, TourCoverResponse.class);
			break;
		}
	}
	
	public TourCoverResponse getTourCoverResponse() {
		return response;
	}

}
