/*
 * Builds the POST body that asks for one subject's home data by sending submit=subjectHome with
 * the given subjectid.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 专题首页信息
 * 
 */
public class SubjectHomeProxy extends TornerexProxy {
	public SubjectHomeProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener) {
		// Passes its arguments to super in (cmd, flag, listener) order.
		super(cmd, flag, listener);
	}
	
	/**
	 * Named setParam, but it does the same work as the request methods of the sibling proxies and
	 * stores the body through putRequestPostBody.
	 */
	public void setParam(long subjectId) {
		String[] keys = new String[] { "submit" , "subjectid"};
		Object[] values = new Object[] { "subjectHome" , subjectId};
		this.putRequestPostBody(keys, values);
	}
}
