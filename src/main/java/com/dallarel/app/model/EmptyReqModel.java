/*
 * A request model that passes a proxy on to sendProxy and ignores every reply.
 */
package com.dallarel.app.model;

import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 唯一功能是把proxy转发到网络
 */
public class EmptyReqModel extends AbstractReqModel {
	public EmptyReqModel() {
		// Passes a null handler to the base model.
		super(null);
	}

	/**
	 * Does nothing, so no reply data is kept.
	 */
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData,
			AbstractProxyId proxyId) {
	}
}
