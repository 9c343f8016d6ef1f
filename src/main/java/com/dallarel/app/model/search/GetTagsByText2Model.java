/*
 * Requests tag suggestions for a text key with optional filters and exposes the suggested and
 * alternate tags of the last reply. The setters must run before refresh, which posts whatever key,
 * filter and filterids hold at that moment. Each reply to REQ_GET_TAGS_BY_TEXT replaces the stored
 * response.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractReqModel;
import com.dallarel.app.proxy.GetTagsByTextProxy;
import com.dallarel.app.response.StickerTagSuggestionResponse;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

/**
 * 拉sticker相关标签。
 */
public class GetTagsByText2Model extends AbstractReqModel {

	private StickerTagSuggestionResponse response;
	private String key;
	private String filter;
	private String filterids;
	
	public GetTagsByText2Model(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
		case ReqCommand.REQ_GET_TAGS_BY_TEXT:
			response = SvnApi.fromGson(dataStr, StickerTagSuggestionResponse.class);
			break;
		}
	}
	
	public void refresh() {
		GetTagsByTextProxy proxy = new GetTagsByTextProxy(ReqCommand.REQ_GET_TAGS_BY_TEXT, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		// Fields that were never set are sent as null.
		proxy.requestTagsByText(key, filter, filterids);
		sendProxy(proxy);
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public void setFilterids(String filterids) {
		this.filterids = filterids;
	}
	
	public StickerTag[] getAutoHitTags() {
		// Both getters return null until a reply has been handled.
		return response == null ? null : response.suggestedTags;
	}
	
	public StickerTag[] getRecommendedTags() {
		return response == null ? null : response.alternateTags;
	}
}
