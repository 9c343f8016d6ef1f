/*
 * Fetches all sticker hints for the current key and keeps only the reply that matches the latest
 * key. requestHintAll tags the request with key.hashCode(), and handleData drops any reply whose
 * tag no longer matches, so setKey must be called before requesting.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.proxy.GetStickHintProxy;
import com.dallarel.app.response.GetHintAllResponse;
import com.dallarel.app.service.SvnApi;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 提问sticker hint，包括社交和城市目的地的。
 */
public class GetHintAllModel extends AbstractReqModel {

	private String key;
	private GetHintAllResponse response;
	
	public GetHintAllModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_HINT_ALL:
			
			if(proxyId instanceof GetStickHintProxy.GetStickHintProxyId) {
				// A reply for an older key is discarded: after requesting "a" and then setting
				// "ab", the reply's tag is "a".hashCode() and response becomes null.
				if (key == null || ((GetStickHintProxy.GetStickHintProxyId) proxyId).getSubTaskId() != key.hashCode()) {
					response = null;
					break;
				} 
				response = SvnApi.fromGson(dataStr, GetHintAllResponse.class);
			}
			break;
		}
		
	}
	
	public GetHintAllResponse getResponse() {
		return response;
	}

	public void requestHintAll() {
		// key must be non-null here, since hashCode is called on it.
		GetStickHintProxy.GetStickHintProxyId proxyId = new GetStickHintProxy.GetStickHintProxyId(ReqCommand.REQ_GET_HINT_ALL, key.hashCode());
		GetStickHintProxy proxy = new GetStickHintProxy(AbstractProxy.REQUEST_METHOD.APACHE_GET, this, proxyId);
		proxy.requestHintsAll(key);
		
		sendProxy(proxy, false);
	}
	
	public void setKey(String key) {
		this.key = key;
	}
}
