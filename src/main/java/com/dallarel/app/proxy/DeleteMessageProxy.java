/*
 * Builds the "delMsg" request body, which names the single message id to delete.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class DeleteMessageProxy extends TornerexProxy{

	public DeleteMessageProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}
	
	/**
	 * The message id is sent under the key msgid.
	 */
	public void execute(long msgId) {
		String[] k = {"submit", "msgid"};
		Object[] v = {"delMsg", msgId};
		putRequestPostBody(k, v);
	}

}
