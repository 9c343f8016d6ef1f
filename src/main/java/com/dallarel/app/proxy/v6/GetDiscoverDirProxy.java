/*
 * Builds the POST body for the getDiscoverDir call from a parent id pid, a start string and a page
 * length, handed as parallel key and value arrays to putRequestPostBody.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 发现列表
 * 
 */
public class GetDiscoverDirProxy extends TornerexProxy{
	
	/**
	 * Passes (flag, listener, cmd), the other TornerexProxy constructor order.
	 */
	public GetDiscoverDirProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener){
		super(flag, listener, cmd);
	}
	
	/**
	 * The long pid and the int length are boxed into the Object array, and each value sits at the
	 * index of its key.
	 */
	public void request(long pid, String start, int length){
		String[] keys = new String[] { "submit" , "pid", "start", "length"};
		Object[] values = new Object[] { "getDiscoverDir" , pid, start, length};
		this.putRequestPostBody(keys, values);
	}
}
