/*
 * Offers two ways to fill the POST body for subject lists. historySubjects is paged by start and
 * length alone. getLocalitySubjects adds a locality id locid. Each method hands its own parallel
 * key and value arrays to putRequestPostBody.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 专题列表
 * 
 */
public class SubjectListProxy extends TornerexProxy {
	/**
	 * Passes (flag, listener, cmd), the other TornerexProxy constructor order.
	 */
	public SubjectListProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener) {
		super(flag, listener, cmd);
	}
	
	public void requestHistorySubjects(String start, int length) {
		String[] keys = new String[] { "submit" , "start", "length"};
		Object[] values = new Object[] { "historySubjects" , start, length};
		this.putRequestPostBody(keys, values);
	}
	
	/**
	 * The key is the singular locid with a single long value, unlike the comma-joined localityids
	 * string used by GetArticleListProxy.
	 */
	public void requestLocalitySubjects(long locid, String start, int length) {
		String[] keys = new String[] { "submit" , "locid", "start", "length"};
		Object[] values = new Object[] { "getLocalitySubjects" , locid, start, length};
		this.putRequestPostBody(keys, values);
	}
}
