/*
 * Fetches sticker hints for a typed key and holds them as a list for the UI. refresh builds a GET
 * proxy carrying the current key and passes it to sendProxy. The reply comes back through
 * handleSrcData, which replaces srcData, and handleUIData then copies srcData into uiData. The key
 * starts as an empty string, so call setKey before refresh.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.proxy.GetStickHintProxy;
import com.dallarel.data.sticker.StickerHint;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

public class GetStickerHintModel extends AbstractListModel<StickerHint, StickerHint>  {

	private String key;
	
	public GetStickerHintModel(ReqHandler toUIHandler) {
		super(toUIHandler, StickerHint[].class);
		key = "";
	}
	
	@Override
	protected void handleSrcData(int cmd, StickerHint[] datas,
			CallbackData callbackData) {
		switch (cmd) {
		case ReqCommand.REQ_GET_STICKER_HINT:
			// A reply replaces the earlier hints instead of appending, so the list matches only
			// the latest key.
			srcData.clear();
			srcData.addAll(Arrays.asList(datas));
		default:
			break;
		}

	}

	@Override
	protected void handleUIData(int cmd, StickerHint[] datas,
			CallbackData callbackData) {
		// Copies the elements, so uiData stays a list separate from srcData.
		uiData.clear();
		uiData.addAll(srcData);
	}
	
	@Override
	public void refresh() {
		GetStickHintProxy proxy = new GetStickHintProxy(ReqCommand.REQ_GET_STICKER_HINT,  AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		proxy.requestStickHint(key);
		sendProxy(proxy);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
