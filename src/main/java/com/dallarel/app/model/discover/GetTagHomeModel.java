/*
 * Fetches one tag's home data in a single request, without paging. request builds a GET proxy with
 * the refer data and the tag id and sends it. handleData parses the JSON reply with
 * SvnApi.fromGson into GetTagHomeResponse. getResponse returns that result, which is null until a
 * reply has been handled.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.proxy.GetTagHomeProxy;
import com.dallarel.app.response.GetTagHomeResponse;
import com.dallarel.app.service.SvnApi;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetTagHomeModel extends AbstractReqModel implements IResponseModel<GetTagHomeResponse>{
	public static final int CMD = 42001;
	
	/**
	 * Replaced by each handled reply and null before the first one.
	 */
	private GetTagHomeResponse response;
	private long tagId;

	public GetTagHomeModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	
	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		// The parsed result is only stored here; callers read it through getResponse.
		response = SvnApi.fromGson(dataStr, GetTagHomeResponse.class);
	}

	@Override
	public GetTagHomeResponse getResponse() {
		return response;
	}

	public void setTagId(long id) {
		tagId = id;
	}
	
	/**
	 * The tag id is read here, so setTagId must run before this call.
	 */
	public void request(){
		GetTagHomeProxy proxy = new GetTagHomeProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.setRefer(referData);
		proxy.setParam(tagId);
		sendProxy(proxy);
	}

}
