/*
 * 获取目的地的景点列表，分页请求. For each page, onBuildProxy hands locId and the base class's start cursor and
 * length to the proxy. Replies are read as GetLocalitySceneryResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.GetLocalitySceneryProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetLocalitySceneryResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/** 获取目的地的景点列表 */
public class GetLocalitySceneryModel extends AbstractPageArrayModel<DisplayData, GetLocalitySceneryResponse>{

	public static final int CMD = 20007;
	/**
	 * Read at build time by every page request, so set it before the first page; if unset it stays
	 * 0.
	 */
	private long locId;
	
	public GetLocalitySceneryModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetLocalitySceneryResponse.class);
	}
	
	public void setLocId(long locId){
		this.locId = locId;
	}

	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		GetLocalitySceneryProxy proxy = new GetLocalitySceneryProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestList(locId, start, length);
		return proxy;
	}

}
