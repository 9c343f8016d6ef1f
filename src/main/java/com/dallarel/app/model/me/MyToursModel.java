/*
 * Holds a user id and forwards tour requests to the shared SvnUIController, passing this model
 * along with each call. refresh asks for that user's tours, and quit asks to leave a given tour.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.data.svn.BaseTour;
import com.dallarel.storage.datacache.SvnUIController;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class MyToursModel extends AbstractReqModel{
	
	/**
	 * Public and mutable; refresh reads it at call time, so changing it redirects later refreshes.
	 */
	public long userId;
	
	public MyToursModel(long userId, RequestHandler toUIHandler) {
		super(toUIHandler);
		this.userId = userId;
	}
	
	public MyToursModel(long userId, RequestHandler toUIHandler, int reqLength) {
		super(toUIHandler);
		this.userId = userId;
	}

	public void refresh(){
		SvnUIController.getInstance().refreshMyTours(userId, this);
	}
	
	public void quit(BaseTour t) {
		SvnUIController.getInstance().quitTour(t, this);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData,
			AbstractProxyId proxyId) {

	}

}
