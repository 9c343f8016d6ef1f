/*
 * Pages a list of glory entries. refresh and update both reset page to 0 and ask for the first
 * reqLength items, each under its own command. getMore advances page and asks from page*reqLength.
 * handleSrcData clears the list for the first two commands and appends for the more command, and
 * handleUIData shares srcData as uiData.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetGloryProxy;
import com.dallarel.data.Glory;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * @notes Model for trip glory page
 */
public class GetTripGloryModel extends AbstractListModel<Glory, Glory> {
	
	/**
	 * Zero-based index of the last page requested. For example, with reqLength 20, two getMore
	 * calls after a refresh leave page at 2 and request from offset 40.
	 */
	private int page;

	public GetTripGloryModel(ReqHandler toUIHandler) {
		super(toUIHandler, Glory[].class);
	}

	@Override
	protected void handleSrcData(int cmd, Glory[] datas, CallbackData n) {
		switch(cmd) {
		case ReqCommand.REQ_GET_TRIP_GLORY:
		case ReqCommand.REQ_UPDATE_TRIP_GLORY:
			// There is no break here: after clearing, control falls through so the fresh first
			// page is appended.
			srcData.clear();
		case ReqCommand.REQ_MORE_TRIP_GLORY:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, Glory[] datas, CallbackData n) {
		uiData = srcData;
	}
	
	@Override
	public void refresh() {
		page = 0;
		GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_GET_TRIP_GLORY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestTripGlory(0, reqLength);
		sendProxy(proxy);
	}
	
	@Override
	public void update() {
		page = 0;
		GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_UPDATE_TRIP_GLORY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestTripGlory(0, reqLength);
		sendProxy(proxy);
	}
	
	@Override
	public void getMore() {
		// With nothing loaded there is no page to follow, so this starts over from the first page.
		if (srcData == null || srcData.size() == 0) {
			refresh();
			return;
		}
		// page advances when the request is sent, not when its reply arrives.
		page ++;
		GetGloryProxy proxy = new GetGloryProxy(ReqCommand.REQ_MORE_TRIP_GLORY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestTripGlory(page * reqLength, reqLength);
		sendProxy(proxy);
	}

}
