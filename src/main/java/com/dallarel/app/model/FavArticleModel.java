/*
 * Sends a favourite-article toggle as a GET through FavArticleProxy. Every reply is parsed into a
 * FavArticleResponse, which getResponse exposes.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.FavArticleProxy;
import com.dallarel.app.response.FavArticleResponse;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.util.GsonUtil;

/**
 * 藏途说
 */
public class FavArticleModel extends AbstractReqModel {

	protected FavArticleResponse response;
	public FavArticleModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}
	/**
	 * The record id and checked flag go to the proxy as they are, then the proxy goes to
	 * sendProxy.
	 */
	public void fav(String recordId, boolean checked) {
		FavArticleProxy proxy = new FavArticleProxy(ReqCommand.REQ_FAV_ARTICLE, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.favArticle(recordId, checked);
		sendProxy(proxy);
	}
	/**
	 * Does not check cmd: any reply this model receives is parsed as a FavArticleResponse and
	 * replaces the previous one.
	 */
	@Override
	protected void handleData(int cmd, String dataStr,
			CallbackData callbackData, AbstractProxyId proxyId) {
		response = GsonUtil.fromGson(dataStr, FavArticleResponse.class);
	}
	
	/**
	 * Returns null before any reply has been parsed.
	 */
	public FavArticleResponse getResponse() {
		return response;
	}
}
