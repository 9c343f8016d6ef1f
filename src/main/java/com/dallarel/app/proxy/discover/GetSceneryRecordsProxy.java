/*
 * Builds the POST body for one page of a scenery item's records. It mirrors the locality records
 * request with the sceneryid key and the getSceneryRecords action, and adds no refer data.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSceneryRecordsProxy extends TornerexProxy {

	public GetSceneryRecordsProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(requestFlag, listener, cmd);
	}

	/**
	 * 获取景点记录列表
	 * @param sceneryId 景点id
	 * @param startId 
	 * @param length
	 */
	public void requestRecords(long sceneryId, String startId, int length) {
		String[] keys = { "submit", "sceneryid", "startId", "length" };
		// Values pair with keys by index, so requestRecords(8, "40", 20) posts sceneryid=8,
		// startId=40, length=20.
		Object[] params = { "getSceneryRecords", sceneryId, startId, length};
		
		putRequestPostBody(keys, params);
	}
}
