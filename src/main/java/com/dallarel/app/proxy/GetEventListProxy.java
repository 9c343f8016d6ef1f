/*
 * Builds getEventList request bodies paged by start id and length, optionally narrowed by a pid.
 * The two-argument form delegates with -1 so that no pid is sent.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetEventListProxy extends TornerexProxy {

	public GetEventListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model) {
		super(cmd, requestFlag, model);
	}
	
	
	public void requestEventList(long startId, int length){
		// -1 fails the id>0 test, so the pid key is left out.
		requestEventList(startId, length, -1);
	}
	public void requestEventList(long startId, int length, int id){
		// Only a positive id adds pid; 0 and negative ids send the three-key body.
		if(id>0){
			String[] key = new String[] { "submit", "startId", "length", "pid"};
			Object[] value = new Object[] { "getEventList", startId, length, id };
			putRequestPostBody(key, value);
		}else{
			String[] key = new String[] { "submit", "startId", "length"};
			Object[] value = new Object[] { "getEventList", startId, length };
			putRequestPostBody(key, value);
		}
	}
	
}
