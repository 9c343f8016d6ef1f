/*
 * Fetches tags for a string of ids in a single request, without paging. request builds a GET proxy
 * with the stored ids and sends it. handleData parses the JSON reply with SvnApi.fromGson into
 * GetTagsByIdsResponse. getResponse returns that result, which is null until a reply is handled.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.proxy.discover.GetTagsByIdsProxy;
import com.dallarel.app.response.GetTagsByIdsResponse;
import com.dallarel.app.service.SvnApi;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetTagsByIdsModel extends AbstractReqModel implements IResponseModel<GetTagsByIdsResponse>{
	public static final int CMD = 42110;
	
	private GetTagsByIdsResponse response;
	/**
	 * Passed to the proxy as given, with no splitting or checking; it is null if setTagIds was
	 * never called.
	 */
	private String tagIds;

	public GetTagsByIdsModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	public GetTagsByIdsResponse getResponse() {
		return response;
	}
	
	public void setTagIds(String ids) {
		tagIds = ids;
	}
	
	/**
	 * The ids are read when this runs, so call setTagIds first. Unlike GetTagHomeModel, no refer
	 * data is attached.
	 */
	public void request(){
		GetTagsByIdsProxy proxy = new GetTagsByIdsProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.setParam(tagIds);
		sendProxy(proxy);
	}

	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// Each handled reply replaces the previously stored response.
		response = SvnApi.fromGson(dataStr, GetTagsByIdsResponse.class);
	}

}
