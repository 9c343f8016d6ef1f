/*
 * Builds report requests. Each of the four methods posts the same two keys, submit and id. They
 * differ only in the submit action (rptUser, rptRec, rptSticker or rptCmt) sent with the given id.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class AbuseProxy extends TornerexProxy {
	
	public AbuseProxy(int what, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}

	public void abuseUser(long userId) {	
		// Keys and values are parallel arrays, so the id sits at index 1, the same index as its
		// key.
		String[] keys = { "submit", "id" };
		Object[] values = { "rptUser", userId };
		putRequestPostBody(keys, values);
	}
	
	public void abuseRecord(long recordId) {	
		String[] keys = { "submit", "id" };
		Object[] values = { "rptRec", recordId };
		putRequestPostBody(keys, values);
	}

	
	public void abuseSticker(long stickerId) {	
		String[] keys = { "submit", "id" };
		Object[] values = { "rptSticker", stickerId };
		putRequestPostBody(keys, values);
	}
	
	public void abuseCmt(long cmtId) {	
		String[] keys = { "submit", "id" };
		Object[] values = { "rptCmt", cmtId };
		putRequestPostBody(keys, values);
	}
   
}
