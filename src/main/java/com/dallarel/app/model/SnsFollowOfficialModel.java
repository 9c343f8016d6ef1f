/*
 * Sends one follow-official request with a proxy that takes no arguments; handleData ignores the
 * reply, so the model keeps no result.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SnsFollowOfficialProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class SnsFollowOfficialModel extends AbstractReqModel {

	public SnsFollowOfficialModel (RequestHandler h) {
		super(h);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		
		
	}
	
	public void followOfficial(){
		SnsFollowOfficialProxy proxy = new SnsFollowOfficialProxy(ReqCommand.REQ_FOLLOW_OFFICIAL, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Called with no arguments, so the request carries nothing from this model.
		proxy.execute();
		sendProxy(proxy);
	}
	

}
