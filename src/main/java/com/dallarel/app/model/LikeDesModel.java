/*
 * Sends a like or an unlike for the one destination id fixed at construction. The reply carries
 * nothing this model keeps.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.LikeDestinationProxy;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 
 * @notes 喜欢城市
 */

public class LikeDesModel extends AbstractReqModel {
	protected long destinationId;

	public LikeDesModel(ReqHandler toUIHandler, long desId) {
		super(toUIHandler);
		destinationId = desId;
	}

	/**
	 * Empty: nothing from the reply is parsed or stored.
	 */
	@Override
	protected void handleData(int cmd, String jsoStr, CallbackData callBackData,
			AbstractProxyId proxyId) {
	}

	public void likeDestination(boolean isLike) {
		LikeDestinationProxy proxy = new LikeDestinationProxy(ReqCommand.REQ_LIKE_DESTINATION, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// isLike chooses between like and unlike for the same destination id.
		proxy.likeDestination(destinationId, isLike);
		sendProxy(proxy, false);
	}
}
