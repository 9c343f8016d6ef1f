/*
 * Sends a push test request carrying the device id read from shared preferences and records
 * whether the server answered it. isPushOk becomes true once a REQ_PUSH_TEST response is handled,
 * and nothing in this class resets it, so it only reports that some test has succeeded since this
 * model was created.
 */
package com.dallarel.app.model;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.PustTestProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.dallarel.storage.preference.SharedPreferenceUtil;

public class PushTestModel extends AbstractReqModel {
	private boolean isPushOk;
	
	public PushTestModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
			// Responses for other commands leave the flag unchanged.
			case ReqCommand.REQ_PUSH_TEST:
				isPushOk = true;
				break;
		}		
	}
	
	public void testPush() {
		String deviceID = SharedPreferenceUtil.getStringValue(DallarelApplication.getInstance(), "device_id");
		PustTestProxy pro = new PustTestProxy(ReqCommand.REQ_PUSH_TEST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		pro.refresh(deviceID);
		sendProxy(pro);
	}
	
	public boolean isPushOk() {
		return this.isPushOk;
	}

}
