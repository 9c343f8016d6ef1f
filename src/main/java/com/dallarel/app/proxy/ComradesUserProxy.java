/*
 * Builds the "getComrades" request for a page of users beginning at a start id. getMore is refresh
 * with fetchNewer fixed to 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class ComradesUserProxy extends TornerexProxy {
	
	public ComradesUserProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

	/**
	 * 刷新
	 */
	public void refresh(long start, int fetchNewer, int length) {
		// The start argument goes out under the key startId; fetchNewer and length pass through
		// unchanged.
		String[] k = {"submit", "startId", "fetchNewer", "length"};
		Object[] v = {"getComrades", start, fetchNewer, length};
		putRequestPostBody(k, v);
	}
	
	/**
	 * 抓取更多
	 */
	public void getMore(long start, int length) {
		refresh(start, 0, length);
	}

}
