/*
 * Builds paged requests for live records; getMoreLiveRecordDatas is reqLiveRecordDatas with isNew
 * fixed at 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class LiveRecordProxy extends TornerexProxy {

	public LiveRecordProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}

	
	public void  reqLiveRecordDatas(long startId,int length, int isNew){
		String[] keys = new String[5];
		keys[0] = "submit";
		keys[1] = "startId";
		keys[2] = "fetchNewer";
		keys[3] = "length";
		keys[4] = "isWaterfall";
		
		// Values follow the key order, so isNew pairs with fetchNewer and length with length even
		// though the arguments come in a different order; isWaterfall is always the string 1.
		Object[] values = new Object[5];
		values[0] = "getPlazaLive";
		values[1] = startId;
		values[2] = isNew;
		values[3] = length;
		values[4] = "1";
		
		this.putRequestPostBody(keys, values);
	}
	
	public void getMoreLiveRecordDatas(long startId,int length){
		reqLiveRecordDatas(startId, length, 0);
	}
}
