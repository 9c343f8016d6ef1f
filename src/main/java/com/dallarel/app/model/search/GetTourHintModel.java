/*
 * Fetches tour-name hints as plain strings for a key. refresh reuses the sticker-hint proxy class
 * with the tour-hint command and calls its requestTourHint. A reply carrying that command replaces
 * srcData, and uiData then refers to the same list. The key stays null until setKey is called.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.GetStickHintProxy;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetTourHintModel extends AbstractListModel<String, String> {

	private String key;
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public GetTourHintModel(ReqHandler toUIHandler) {
		super(toUIHandler, String[].class);
	}
	
	@Override
	protected void handleSrcData(int cmd, String[] datas, CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_SEARCH_TOUR_HINT:
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
		default:
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, String[] datas, CallbackData callbackData) {
		uiData = srcData;
	}
	
	@Override
	public void refresh() {
		// The command given here is what routes the reply to the REQ_SEARCH_TOUR_HINT case in
		// handleSrcData.
		GetStickHintProxy proxy = new GetStickHintProxy(ReqCommand.REQ_SEARCH_TOUR_HINT,  AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestTourHint(key);
		sendProxy(proxy);
	}

}
