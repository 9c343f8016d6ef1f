/*
 * 获取目的地的下级列表，分页请求. onBuildProxy passes locId with the base class's start cursor and length to the
 * proxy. Replies are parsed as GetLocalityUnderingResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.GetLocalityUnderingProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetLocalityUnderingResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/** 获取目的地的下级列表 */
public class GetLocalityUnderingModel extends AbstractPageArrayModel<DisplayData, GetLocalityUnderingResponse>{

	public static final int CMD = 20006;
	/**
	 * Read only when a page is built, so set it before the first request; if unset it stays 0.
	 */
	private long locId;
	
	public GetLocalityUnderingModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetLocalityUnderingResponse.class);
	}
	
	public void setLocId(long locId){
		this.locId = locId;
	}

	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		GetLocalityUnderingProxy proxy = new GetLocalityUnderingProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestList(locId, start, length);
		return proxy;
	}

}
