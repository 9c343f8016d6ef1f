/*
 * Paged model for the article list of the given localities, sent as command 48005 through a
 * GetArticleListProxy using GET.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.v6.GetArticleListProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetArticleListModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse>{
	public static final int CMD = 48005;
	 
	/**
	 * The locality ids are held as one string and passed on unchanged; unlike
	 * CheckOfflineArticleModel, no list is joined here.
	 */
	private String localityIds;
	
	public GetArticleListModel(RequestHandler toUIHandler) {
		super(toUIHandler, DisplayDataPageResponse.class);
	}
	 
	public void setLocalityIds(String localityIds) {
		this.localityIds = localityIds;
	}
	
	/**
	 * The paging start and length are forwarded with the ids, so each call asks the proxy for that
	 * slice.
	 */
	@Override protected GetArticleListProxy onBuildProxy(String start, int length) {
		GetArticleListProxy proxy = new GetArticleListProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.request(localityIds, start, length);
		return proxy;
	}
}
