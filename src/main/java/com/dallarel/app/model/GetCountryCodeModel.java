/*
 * Fetches the supported phone country codes: request sends one GET, and when the reply arrives
 * handleData parses it into a GetSupportPhoneCodeResponse that getResponse then returns.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetSupportPhoneCodeProxy;
import com.dallarel.app.response.GetSupportPhoneCodeResponse;
import com.dallarel.app.service.SvnApi;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 获取手机编码
 * 
 *
 */
public class GetCountryCodeModel extends AbstractReqModel {
	/**
	 * Null until a REQ_GET_SUPPORT_PHONE_CODE reply is parsed; each later reply replaces it.
	 */
	GetSupportPhoneCodeResponse response;

	public GetCountryCodeModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	public void request() {
		GetSupportPhoneCodeProxy prx = new GetSupportPhoneCodeProxy(ReqCommand.REQ_GET_SUPPORT_PHONE_CODE,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.request();
		sendProxy(prx);
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		// Other commands are ignored, so response keeps its previous value.
		switch (cmd) {
		case ReqCommand.REQ_GET_SUPPORT_PHONE_CODE:
			response = SvnApi.fromGson(dataStr, GetSupportPhoneCodeResponse.class);
			break;
		}
	}

	public GetSupportPhoneCodeResponse getResponse() {
		return response;
	}
}
