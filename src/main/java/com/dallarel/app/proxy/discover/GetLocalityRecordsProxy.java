/*
 * Builds the POST body for one page of a locality's records, pairing each key with the value at
 * the same index; unlike the home requests, it never merges refer data.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetLocalityRecordsProxy extends TornerexProxy {

	public GetLocalityRecordsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 获取目的地记录列表
	 * @param localityId 目的地id
	 * @param startId 
	 * @param length
	 */
	public void requestRecords(long localityId, String startId, int length) {
		String[] keys = { "submit", "locid", "startId", "length" };
		// startId is forwarded untouched as a string, so requestRecords(3, "0", 20) posts locid=3,
		// startId=0, length=20.
		Object[] params = { "getLocalityRecords", localityId, startId, length};
		
		putRequestPostBody(keys, params);
	}
}
