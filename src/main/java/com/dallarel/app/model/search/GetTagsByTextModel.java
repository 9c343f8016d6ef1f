/*
 * Looks up sticker tags that match a text key, optionally narrowed by filter and filterids, using
 * a POST request. refresh passes the three fields to the proxy and sends it. The matching reply
 * replaces srcData, and handleUIData points uiData at that same list. Set the fields before
 * refresh, because none is given a starting value.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.GetTagsByTextProxy;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetTagsByTextModel extends AbstractListModel<StickerTag, StickerTag> {

	private String key;
	private String filter;
	private String filterids;
	
	public GetTagsByTextModel(ReqHandler toUIHandler) {
		super(toUIHandler, StickerTag[].class);
	}

	@Override
	protected void handleSrcData(int cmd, StickerTag[] datas,
			CallbackData callbackData) {
		switch(cmd) {
		case ReqCommand.REQ_GET_TAGS_BY_TEXT:
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
		default:		//do nothing
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, StickerTag[] datas,
			CallbackData callbackData) {
		// uiData and srcData become one list object, so a later clear of srcData also empties what
		// the UI holds.
		uiData = srcData;
	}
	
	@Override
	public void refresh() {
		GetTagsByTextProxy proxy = new GetTagsByTextProxy(ReqCommand.REQ_GET_TAGS_BY_TEXT, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		// Fields left unset are passed as null.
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
	
}
