/*
 * Fetches user hints for a key. refresh sends a GET request through the sticker-hint proxy class,
 * using the user-hint command and requestUserHint. The reply for that command replaces srcData
 * with the returned users, and uiData points at the same list. The key is null until setKey is
 * called.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.GetStickHintProxy;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetUserHintModel extends AbstractListModel<SimpleUser, SimpleUser> {

	private String key;
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public GetUserHintModel(ReqHandler toUIHandler) {
		super(toUIHandler, SimpleUser[].class);
	}

	@Override
	protected void handleSrcData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
		switch (cmd) {
		// Replies under any other command leave the list as it was.
		case ReqCommand.REQ_SEARCH_USER_HINT :
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
		default:
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, SimpleUser[] datas, CallbackData callbackData) {
		uiData = srcData;
	}
	
	@Override
	public void refresh() {
		GetStickHintProxy proxy = new GetStickHintProxy(ReqCommand.REQ_SEARCH_USER_HINT,  AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestUserHint(key);
		sendProxy(proxy);
	}

}
