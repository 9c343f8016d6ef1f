/*
 * Adds, edits and deletes stickers. Edit and delete go through sendProxy with this model as
 * receiver, and handleData keeps the sticker from add or edit replies for getSticker. Adding
 * instead runs synchronously from a static method and hands the raw ReqReply back to its caller.
 */
package com.dallarel.app.model;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.proxy.AddStickerProxy;
import com.dallarel.app.proxy.DeleteStickerProxy;
import com.dallarel.app.proxy.EditStickerProxy;
import com.dallarel.app.service.SvnApi;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;

/**
 * 贴纸的添加、编辑与删除
 */
public class AddStickerModel extends AbstractReqModel {

	/**
	 * Replaced on each add or edit reply; delete replies leave it as it was.
	 */
	private StickerRes stickerRes;
	public AddStickerModel(RequestHandler toUIHandler) {
		super(toUIHandler);
	}

	@Override
	protected void handleData(int cmd, String dataStr, CallbackData callbackData, AbstractProxyId proxyId) {
		switch (cmd) {
			case ReqCommand.REQ_ADD_STICKER:
				stickerRes = SvnApi.fromGson(dataStr, StickerRes.class);
				break;
			case ReqCommand.REQ_EDIT_STICKER:
				stickerRes = SvnApi.fromGson(dataStr, StickerRes.class);
				break;
		}
	}

	public Sticker getSticker() {
		// Returns null before any add or edit reply has arrived, or when the reply parsed to null.
		return stickerRes == null ? null : stickerRes.sticker;
	}

	public static ReqReply addStickerSync(String tagids, String words, float score, String pics, String tagStr, boolean sina, boolean tqq, String uuid, TaoProduct product) {
		// No receiver model is given, and the reply comes back directly from syncSendData instead
		// of through handleData, so this call never updates stickerRes.
		AddStickerProxy p = new AddStickerProxy(ReqCommand.REQ_ADD_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_POST, null);
		p.addSticker(tagids, words, score, pics, tagStr, sina , tqq, uuid, product);
		return p.syncSendData();
	}

	public void editSticker(long stickerId, String tagids, String words, String tagStr, TaoProduct product) {
		EditStickerProxy p = new EditStickerProxy(ReqCommand.REQ_EDIT_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_POST, this);
		p.editSticker(stickerId, tagids, words, tagStr, product);
		sendProxy(p);
	}

	public void deleteSticker(long stickerId) {
		DeleteStickerProxy p = new DeleteStickerProxy(ReqCommand.REQ_DEL_STICKER, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
		p.deleteSticker(stickerId);
		sendProxy(p);
	}

	/**
	 * Matches the reply's JSON shape, in which the sticker sits under a field named sticker.
	 */
	private static class StickerRes {

		public Sticker sticker;

	}
}
