/*
 * Pages a user's favourite stickers with explicit commands: refresh and update start from an empty
 * cursor, getMore continues from the cursor held by the inherited response, and handleSrcData
 * merges each batch into srcData, which handleUIData hands on as uiData. setUserid must precede
 * any request.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetFavStickerProxy;
import com.dallarel.app.response.StickerListResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;

import java.util.Arrays;

/**
 * 我的收藏
 *
 */
public class GetFavStickerModel_old extends AbstractListWrapperModel<Sticker,
								 Sticker, StickerListResponse> {

	private long userid;
	public GetFavStickerModel_old(RequestHandler toUIHandler) {
		super(toUIHandler, StickerListResponse.class);
	}
	
	@Override
	protected void handleSrcData(int cmd, Sticker[] datas,
			CallbackData callbackData) {
		
		switch (cmd) {
		case ReqCommand.REQ_GET_FAV_STICKER:
		case ReqCommand.REQ_UPDATE_FAV_STICKER:
			// No break: first-page commands clear the list and then fall through to the append,
			// while REQ_MORE only appends.
			srcData.clear();
		case ReqCommand.REQ_MORE_FAV_STICKER:
			srcData.addAll(Arrays.asList(datas));
			break;
		}
	}

	@Override
	protected void handleUIData(int cmd, Sticker[] datas,
			CallbackData callbackData) {
		// Shares the srcData list rather than copying it.
		uiData =srcData;
	}

	@Override
	public void refresh() {
		GetFavStickerProxy prx = new GetFavStickerProxy(ReqCommand.REQ_GET_FAV_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestFavSticker(userid, "", reqLength);
		sendProxy(prx);		
	}

	@Override
	public void getMore() {
		// With nothing loaded there is no cursor to continue from, so a fresh first page is
		// requested.
		if(srcData == null || srcData.size() == 0){
			refresh();
			return;
		}
		
		GetFavStickerProxy prx = new GetFavStickerProxy(ReqCommand.REQ_MORE_FAV_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		// getStart of the inherited response supplies the cursor for the next page.
		prx.requestFavSticker(userid, response.getStart(), reqLength);
		sendProxy(prx);		
	}

	@Override
	public void update() {
		GetFavStickerProxy prx = new GetFavStickerProxy(ReqCommand.REQ_UPDATE_FAV_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestFavSticker(userid, "", reqLength);
		sendProxy(prx);				
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
