/*
 * Sends user feedback (email, message, device info) as a POST through FeedbackProxy and keeps
 * nothing from the reply.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FeedbackProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class FeedbackModel extends AbstractReqModel
{
	public FeedbackModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	/**
	 * Left empty, so the reply body is not parsed or stored.
	 */
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
	
	}
	
	/**
	 * The three strings go to the proxy unchanged.
	 */
	public void sendFeedback(String email, String msg, String deviceInfo){
		FeedbackProxy p = new FeedbackProxy(ReqCommand.REQ_ADD_FEEDBACK, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.execute(email, msg, deviceInfo);
		sendProxy(p);
	}
}
