/*
 * Builds the POST body for paging through a subject's photos by sending submit=subjectPhotos with
 * subjectid, start and length through putRequestPostBody.
 */
package com.dallarel.app.proxy.v6;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 专题照片
 * 
 */
public class SubjectPhotosProxy extends TornerexProxy {
	/**
	 * Passes (flag, listener, cmd), the other TornerexProxy constructor order.
	 */
	public SubjectPhotosProxy(int cmd, AbstractProxy.REQUEST_METHOD flag, AbstractModel listener) {
		super(flag, listener, cmd);
	}
	
	/**
	 * Uses the same key layout as SubjectToursProxy, and only the submit value, subjectPhotos
	 * here, tells the two requests apart.
	 */
	public void request(long subjectid, String start, int length) {
		String[] keys = new String[] { "submit" , "subjectid", "start", "length"};
		Object[] values = new Object[] { "subjectPhotos" , subjectid, start, length};
		this.putRequestPostBody(keys, values);
	}
}
