/*
 * Fills the POST body with the single pair submit=config through putRequestPostBody.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 筛选配置
 */
public class GetFilterConfigProxy extends TornerexProxy{
	
	/**
	 * Passes (flag, listener, cmd), the other TornerexProxy constructor order.
	 */
	public GetFilterConfigProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener){
		super(flag, listener, cmd);
	}
	
	/**
	 * Takes no arguments, so every call stores the same one-entry body, and it is named
	 * requestFilterConfig rather than request like most sibling proxies.
	 */
	public void requestFilterConfig(){
		String[] keys = new String[] { "submit" };
		Object[] values = new Object[] { "config" };
		this.putRequestPostBody(keys, values);
	}
}
