/*
 * Searches stickers by keyword through SearchProxy and keeps the results in the base class's
 * srcData. refresh and update request the first page for the current key, and getMore continues
 * from the last response's cursor. handleSrcData clears or appends depending on which command
 * answered, and handleUIData hands out the same list.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListWrapperModel;
import com.dallarel.app.proxy.SearchProxy;
import com.dallarel.app.response.StickerListResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * Sticker search in list form (refresh 2090, update 2091, getMore 2092). Set the key before
 * loading.
 */
public class SearchStickerListModel_old extends AbstractListWrapperModel<Sticker,
								 Sticker, StickerListResponse> {

	/**
	 * The search term sent with every request. It is null until setKey is called.
	 */
	private String key;
	public SearchStickerListModel_old(RequestHandler toUIHandler) {
		super(toUIHandler, StickerListResponse.class);
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	@Override
	protected void handleSrcData(int cmd, Sticker[] datas,
			CallbackData callbackData) {
		
		switch (cmd) {
		case ReqCommand.REQ_GET_STICKER_LIST:
		case ReqCommand.REQ_UPDATE_STICKER_LIST:
			// 2090 (refresh) and 2091 (update) clear and fall through to the append; 2092
			// (getMore) only appends.
			srcData.clear();
		// Commands other than these three leave srcData untouched.
		case ReqCommand.REQ_MORE_STICKER_LIST:
			if (datas != null)
				srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, Sticker[] datas,
			CallbackData callbackData) {
		// uiData is the same list object as srcData.
		uiData =srcData;
	}

	@Override
	public void refresh() {
		SearchProxy prx = new SearchProxy(ReqCommand.REQ_GET_STICKER_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// An empty start asks for the first page.
		prx.requestStickerList(key, "", reqLength);
		sendProxy(prx);		
	}

	@Override
	public void getMore() {
		// With nothing loaded yet, getMore falls back to refresh.
		if(srcData == null || srcData.size() == 0){
			refresh();
			return;
		}
		
		SearchProxy prx = new SearchProxy(ReqCommand.REQ_MORE_STICKER_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The cursor comes from the last parsed response.
		prx.requestStickerList(key, response.getStart(), reqLength);
		sendProxy(prx);		
	}

	@Override
	public void update() {
		// Same request as refresh under the update command. Its answer also clears the list before
		// appending.
		SearchProxy prx = new SearchProxy(ReqCommand.REQ_UPDATE_STICKER_LIST, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestStickerList(key, "", reqLength);
		sendProxy(prx);				
	}
}
