/*
 * Fetches the sticker home page and keeps a copy for offline use. requestStickerHome sends
 * REQ_GET_STICKER_HOME. handleData parses the JSON into a GetStickerHomeResponse and stores the
 * raw string under offlineKey. When a request fails, handleDataOnErr replays the stored string
 * through handleData, and callers then read the result with getResponse.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetStickerHomeProxy;
import com.dallarel.app.response.GetStickerHomeResponse;
import com.dallarel.app.service.SvnApi;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.data.CallbackData;

public class GetStickerHomeModel extends AbstractReqModel {
	public final String offlineKey = "STICKER_HOME_OFFLINE_KEY";

	public GetStickerHomeModel(ReqHandler toUIHandler) {
		super(toUIHandler);
	}
	
	@Override
	protected void handleData(int cmd, String jsoStr, CallbackData callBackData,
			AbstractProxyId proxyId) {
		
		switch (cmd) {
		case ReqCommand.REQ_GET_STICKER_HOME:
			response = SvnApi.fromGson(jsoStr, GetStickerHomeResponse.class);
			// The raw JSON is stored rather than the parsed object, so the error path can feed it
			// back through this same method.
			OfflineOperator.write(offlineKey, jsoStr);
			break;
		}
	}
	
	@Override
	protected int handleDataOnErr(int cmd, int errCode, String error,
			CallbackData callBackData, AbstractProxyId proxyId) {
		int res;
		switch (cmd) {
		case ReqCommand.REQ_GET_STICKER_HOME:
			String jstr = OfflineOperator.read(offlineKey);
			if (jstr != null) {
				// Replaying the cached JSON parses it again and writes it back under the same key,
				// and this returns 0 instead of the base class result.
				handleData(cmd, jstr, callBackData, null);
				res = 0;
				break;
			}
			// no cached data: fall back to the default error handling
		default:
			// Other commands, and a sticker home request with no cached string, get the base class
			// result.
			res = super.handleDataOnErr(cmd, errCode, error, callBackData, proxyId);
		}
		return res;
	}
	
	/**
	 * Null until the first reply or cached replay parses, and replaced on each later one.
	 */
	private GetStickerHomeResponse response;
	
	public GetStickerHomeResponse getResponse() {return response;}
	
	public void requestStickerHome() {
		GetStickerHomeProxy proxy = new GetStickerHomeProxy(ReqCommand.REQ_GET_STICKER_HOME, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestStickerHome();
		sendProxy(proxy);
	}

}
