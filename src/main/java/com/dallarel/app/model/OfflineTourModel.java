/*
 * Fetches the offline detail of one tour by id. It can do this asynchronously, where the reply
 * body is stored for getJson, or synchronously through the static getTourJson.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.TourProxy;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;

/**
 * 离线游记Model
 * 
 * 使用：
 * 		getTour() 异步返回
 * 		getTourJson(long id) 同步返回
 */
public class OfflineTourModel extends AbstractReqModel {
	
	/**
	 * Only the tourId constructor sets it; with the other constructor it stays 0.
	 */
	protected long id;
	
	private String json;
	
	public OfflineTourModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	/**
	 * @param tourId
	 */
	public OfflineTourModel(long tourId, RequestHandler toUIHandler){
		super(toUIHandler);
		id = tourId;
		json = null;
	}
	
	public void getTour() {
		TourProxy proxy = new TourProxy(ReqCommand.REQ_GET_OFFLINE_TOUR_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.getTour(id, 4);
		sendProxy(proxy);
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// Stores the body of every reply without checking cmd.
		json = dataStr;
	}
	
	public String getJson(){
		return json;
	}
	
	public long getTourId(){
		return id;
	}
	
	/**
	 * 同步方法请求游记
	 */
	public static ReqReply getTourJson(long id){
		
		// Builds the proxy with no callback owner and sends it on the calling thread, so the reply
		// is returned directly and handleData is not involved.
		TourProxy proxy = new TourProxy(ReqCommand.REQ_GET_OFFLINE_TOUR_DETAIL, AbstractProxy.REQUEST_METHOD.APACHE_GET, null);
		proxy.getTour(id, 4);
		return proxy.syncSendData();
	}

}
