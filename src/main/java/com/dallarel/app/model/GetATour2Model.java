/*
 * Requests one tour by id through GetATour2Proxy with a GET. It uses the fixed command CMD and
 * hands the proxy to the inherited request method. Tour.class is given to the base model as the
 * response type.
 */
package com.dallarel.app.model;

import com.dallarel.app.proxy.GetATour2Proxy;
import com.dallarel.data.feed.Tour;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 获取单个旅程详情model
 */
public class GetATour2Model extends AbstractResponseModel<Tour>{
	
	/**
	 * 请求id
	 */
	public static final int CMD=30;

	public GetATour2Model(RequestHandler handler) {
		super(handler, Tour.class);
	}

	/**
	 * Sets the id on the proxy before handing it to the inherited request overload.
	 */
	public void request(long id) {
		GetATour2Proxy proxy=new GetATour2Proxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.setParam(id);
		request(proxy);
	}

}
