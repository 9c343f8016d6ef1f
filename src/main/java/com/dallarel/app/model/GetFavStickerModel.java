/*
 * Pages a user's favourite stickers; the superclass calls onBuildProxy with a start cursor and
 * length, and every page, first or later, is sent under REQ_UPDATE_FAV_STICKER.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetFavStickerProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetXXXStickerResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

/**
 * 我的收藏
 *
 */
public class GetFavStickerModel extends AbstractPageArrayModel<Sticker, GetXXXStickerResponse> {

	/**
	 * Zero until setUserId is called; read on each onBuildProxy call.
	 */
	private long userId;

	public GetFavStickerModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetXXXStickerResponse.class);
	}


	@Override
	protected TornerexProxy onBuildProxy(String start, int length) {
		GetFavStickerProxy prx = new GetFavStickerProxy(ReqCommand.REQ_UPDATE_FAV_STICKER,
				AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		prx.requestFavSticker(userId, start, length);
		return prx;
	}


	public void setUserId(long userId) {
		this.userId = userId;
	}

}
