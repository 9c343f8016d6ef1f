/*
 * Reports a completed share to the server with item type and platform, aimed at either a numeric
 * trip id or a destination id string. The two overloads differ only in which proxy call they make,
 * execute or execute_1, and responses are ignored.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.SharingProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class SharingMode extends AbstractReqModel{

	public SharingMode(RequestHandler h){
		super(h);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
	}

	public void shareComplete(int itemType, int platform, long trip_id){
		SharingProxy proxy = new SharingProxy(ReqCommand.REQ_SHARE_COMPLETE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.execute(itemType, platform, trip_id);
		sendProxy(proxy);
		
	}
	
	/**
	 * Chosen over the long overload when the target is identified by a string.
	 */
	public void shareComplete(int itemType, int platform, String destid){
		SharingProxy proxy = new SharingProxy(ReqCommand.REQ_SHARE_COMPLETE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.execute_1(itemType, platform, destid);
		sendProxy(proxy);
		
	}
	
	
}
