/*
 * Builds the POST body for the getArticleList call by passing a fixed submit action plus locality
 * ids, a start string and a page length to the inherited putRequestPostBody.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 文章列表
 * 
 */
public class GetArticleListProxy extends TornerexProxy{
	
	public GetArticleListProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener){
		// Calls super in (flag, listener, cmd) order, unlike the proxies that call super(cmd,
		// flag, listener).
		super(flag, listener, cmd);
	}
	
	public void request(String localityIds, String start, int length){
		// Keys and values pair up by index, so a new field must go at the same position in both
		// arrays.
		String[] keys = new String[] { "submit" , "localityids", "start", "length"};
		Object[] values = new Object[] { "getArticleList" , localityIds, start, length};
		this.putRequestPostBody(keys, values);
	}
}
