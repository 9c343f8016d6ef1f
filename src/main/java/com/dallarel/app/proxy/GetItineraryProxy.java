/*
 * Builds the getTourItinerary4 request body for one tour id. The constructor adds no body, so
 * requestItinerary supplies both the submit value and the tourid.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetItineraryProxy extends TornerexProxy {
	
	public GetItineraryProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model){
		super(cmd, requestFlag, model);
	}
	
	public void requestItinerary(long tourId){
        String[] key = new String[] {
                "submit", "tourid"
        };

        Object[] value = new Object[] {
        		"getTourItinerary4", tourId
        };

        putRequestPostBody(key, value);
	}
}
