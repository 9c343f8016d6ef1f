/*
 * Paged model that requests destination and user hints for a key under command 2081, tagging each
 * request with the key's hash code.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.GetStickHintProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetHintDestAndUserResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 提问sticker hint，只包括社交和城市目的地。
 */
public class GetHintDestAndUserModel extends AbstractPageArrayModel<DisplayData, GetHintDestAndUserResponse> {

	public static final int CMD = 2081;
	private String key;

	public GetHintDestAndUserModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetHintDestAndUserResponse.class);
	}

	@Override
	public GetHintDestAndUserResponse getResponse() {
		return response;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		GetStickHintProxy.GetStickHintProxyId proxyId = new GetStickHintProxy.GetStickHintProxyId(CMD, key.hashCode());
		GetStickHintProxy proxy = new GetStickHintProxy(AbstractProxy.REQUEST_METHOD.APACHE_GET, this, proxyId);
		proxy.requestHintDestAndUser(key);
		return proxy;
	}
}
