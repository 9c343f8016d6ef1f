/*
 * Requests the itinerary of one tour. It sends submit getTourItinerary with the tour id under the
 * tourid key.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TourItineraryProxy extends TornerexProxy {

	public TourItineraryProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel listener) {
		super(_subcmd, requestFlag, listener);
	}
	
	public void execute(long tourId) {
		String[] params =  {"submit", "tourid" };
		Object[] vals   = {"getTourItinerary",tourId };
		this.putRequestPostBody(params, vals);
	}

}
