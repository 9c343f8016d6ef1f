/*
 * Builds the "delRec" request body, which names the single record id to delete.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class DeleteRecordProxy extends TornerexProxy {

	public DeleteRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}
	
	public void execute(long id) {
		// The id is sent under the key recid.
		String[] k = {"submit", "recid"};
		Object[] v = {"delRec", id};
		putRequestPostBody(k, v);
	}
}
