/*
 * Pages the stickers sent by one user. The AbstractPageArrayModel base calls onBuildProxy with a
 * start cursor and page length, and this model returns a proxy for the user set through setUserId.
 * Every page uses REQ_MORE_SENT_STICKER and is parsed as GetXXXStickerResponse.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.GetSentStickerProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.GetXXXStickerResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetSentStickerModel extends AbstractPageArrayModel<Sticker, GetXXXStickerResponse>{

	public GetSentStickerModel(RequestHandler toUIHandler) {
		super(toUIHandler, GetXXXStickerResponse.class);
	}

	@Override
	protected TornerexProxy onBuildProxy(String start, int reqLength){
		GetSentStickerProxy proxy=new GetSentStickerProxy(ReqCommand.REQ_MORE_SENT_STICKER,AbstractProxy.REQUEST_METHOD.APACHE_GET,this);
		proxy.requestSendSticker(userId, start, reqLength);
		return proxy;
	}


	/**
	 * Stays 0 until setUserId is called; set it before the base class builds the first proxy.
	 */
	private long userId;
	public void setUserId(long userid){
		this.userId = userid;
	}

}
