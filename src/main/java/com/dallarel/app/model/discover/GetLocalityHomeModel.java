/*
 * Builds the request for one locality's home page. The paging base class calls onBuildProxy, which
 * creates a GET proxy carrying the refer data and the locality id. The reply is read as
 * GetLocalityHomeResponse, and the class exposes it through IResponseModel. Call setLocalityId
 * before any request is built, because the id is only read then.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.discover.GetLocalityHomeProxy;
import com.dallarel.app.response.discover.GetLocalityHomeResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetLocalityHomeModel extends AbstractPageArrayModel<DisplayData, GetLocalityHomeResponse> implements IResponseModel<GetLocalityHomeResponse>{
	public static final int CMD = 20061;
	
	private long localityId;

	public GetLocalityHomeModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetLocalityHomeResponse.class);
	}

	public void setLocalityId(long localityId) {
		this.localityId = localityId;
	}

	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		// Start and length are not forwarded, so each request sends the same refer data and
		// locality id whatever page the base class asks for.
		GetLocalityHomeProxy proxy = new GetLocalityHomeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.setRefer(referData);
		proxy.setParam(localityId);
		return proxy;
	}

}
