/*
 * Sends a remove-fan request for a user id and sets isRemoveSuccess when the matching response is
 * handled. This class never clears the flag; setRemoveSuccess is public, so callers can reset it
 * before a second request.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.RemoveFanProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class RemoveFanModel extends AbstractReqModel{
	
	private boolean isRemoveSuccess;
	
	public RemoveFanModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_REMOVE_FAN:
			// Only REQ_REMOVE_FAN responses set the flag; other commands leave it unchanged.
			setRemoveSuccess(true);
			break;
		}
	}
	
	public void removeFan(long userId){
		RemoveFanProxy pro = new RemoveFanProxy(ReqCommand.REQ_REMOVE_FAN,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		pro.removeFan(userId);
		sendProxy(pro);
	}

	public boolean isRemoveSuccess() {
		return isRemoveSuccess;
	}

	public void setRemoveSuccess(boolean isRemoveSuccess) {
		this.isRemoveSuccess = isRemoveSuccess;
	}
}
