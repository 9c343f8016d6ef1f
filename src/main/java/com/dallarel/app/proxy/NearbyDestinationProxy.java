/*
 * Lists destinations near a coordinate, paged from a start id. refresh and getMore build the same
 * getNearbyTd body with lat, lng and length.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class NearbyDestinationProxy extends TornerexProxy {

	public NearbyDestinationProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}

	public void refresh(long startId,float lat,float lng,int reqLength) {
        String [] params = { "submit", "start", "lat", "lng", "length" };
        // The float coordinates are boxed as Float objects, so the body keeps float precision for
        // lat and lng.
        Object [] vals = new Object[] { "getNearbyTd", startId, lat, lng, reqLength};
        putRequestPostBody(params, vals);
    }
	
	public void getMore(long startId, float lat, float lng, int reqLength){
		refresh(startId, lat, lng, reqLength);
	}
}
