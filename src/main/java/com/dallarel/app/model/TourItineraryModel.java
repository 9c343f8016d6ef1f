/*
 * Fetches the itinerary of one tour and keeps the parsed result for the UI. get builds a GET proxy
 * for the tour id given at construction and passes it to sendProxy. When the reply for that
 * command arrives, handleData parses it, and getData returns what was stored.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.module.fulltour.TourItineraryData;
import com.dallarel.app.proxy.TourItineraryProxy;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.data.TourItinerary;
import com.dallarel.framework.comm.ReqHandler;
import com.google.gson.GsonBuilder;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Date;

public class TourItineraryModel extends AbstractReqModel {
	private TourItineraryData data;
	long tourId;
	
	public TourItineraryModel(long tourId, ReqHandler toUIHandler) {
		super(toUIHandler);
		this.tourId = tourId;
	}
	
	public void get() {
		TourItineraryProxy p = new TourItineraryProxy(ReqCommand.REQ_GET_TOUR_ITINERARY, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.execute(tourId);
		sendProxy(p);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_TOUR_ITINERARY:
		{
			// A fresh builder for each reply registers DateGsonAdapter, so Date fields in the JSON
			// array are parsed by that adapter rather than by Gson's default handling.
			GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapter(Date.class, new DateGsonAdapter());
			TourItinerary[] t =
					gsonb.create().fromJson(dataStr, TourItinerary[].class);
			data = new TourItineraryData(t);
		}
		break;
		}
	}
	
	/**
	 * Returns null until a reply has been handled, and each later reply replaces the stored
	 * object.
	 */
	public TourItineraryData getData() {
		return data;
	}
	
}
