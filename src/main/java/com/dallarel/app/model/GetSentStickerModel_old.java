/*
 * Loads one user's sent stickers page by page through GetSentStickerProxy into the base class's
 * srcData list. refresh and update ask for the first page, and getMore asks for the page after the
 * last response's cursor. Each answer comes back through handleSrcData, which replaces or extends
 * the list depending on the command, and handleUIData then exposes that same list. Call setUserid
 * before loading.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetSentStickerProxy;
import com.dallarel.app.response.StickerListResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 我发的帖子 (list form of GetSentStickerModel: refresh 42010, update 42011, getMore 42012)
 *
 */
public class GetSentStickerModel_old extends AbstractListWrapperModel<Sticker,
								 Sticker, StickerListResponse> {

	/**
	 * The user whose stickers are listed. It is 0 until setUserid is called.
	 */
	private long userid;
	public GetSentStickerModel_old(RequestHandler toUIHandler) {
		super(toUIHandler, StickerListResponse.class);
	}
	
	@Override
	protected void handleSrcData(int cmd, Sticker[] datas,
			CallbackData callbackData) {
		
		switch (cmd) {
		// Any command not listed in this switch leaves srcData unchanged.
		case ReqCommand.REQ_GET_SENT_STICKER:
		case ReqCommand.REQ_UPDATE_SENT_STICKER:
			// 42010 (refresh) and 42011 (update) clear and fall through to the append; 42012
			// (getMore) only appends.
			srcData.clear();
		case ReqCommand.REQ_MORE_SENT_STICKER:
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
		GetSentStickerProxy prx = new GetSentStickerProxy(ReqCommand.REQ_GET_SENT_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// An empty start asks for the first page.
		prx.requestSendSticker(userid, "", reqLength);
		sendProxy(prx);		
	}

	@Override
	public void getMore() {
		// With nothing loaded yet, getMore falls back to refresh.
		if(srcData == null || srcData.size() == 0){
			refresh();
			return;
		}
		
		GetSentStickerProxy prx = new GetSentStickerProxy(ReqCommand.REQ_MORE_SENT_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// The cursor comes from the last parsed response.
		prx.requestSendSticker(userid, response.getStart(), reqLength);
		sendProxy(prx);		
	}

	@Override
	public void update() {
		GetSentStickerProxy prx = new GetSentStickerProxy(ReqCommand.REQ_UPDATE_SENT_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// Differs from refresh only in the command. Its answer takes the same clearing branch in
		// handleSrcData.
		prx.requestSendSticker(userid, "", reqLength);
		sendProxy(prx);				
	}

	/**
	 * Drops the loaded sticker with this id (the first match), so a deleted sticker leaves the
	 * list without a reload.
	 */
	public void deleteSticker(long stickerId) {
		// Without a loaded list there is nothing to remove.
		if (srcData == null)
			return;
		// Only srcData changes here. Nothing notifies the UI, so the caller has to redraw the
		// list.
		for (int i = 0; i < srcData.size(); ++i) {
			if (srcData.get(i).getSticker_id() == stickerId) {
				srcData.remove(i);
				break;
			}
		}
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
