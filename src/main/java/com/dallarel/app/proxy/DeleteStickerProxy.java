/*
 * Builds the "delSticker" request body, which names the single sticker id to delete.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class DeleteStickerProxy extends TornerexProxy {

	public DeleteStickerProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(cmd, requestFlag, requestListener);
	}

	public void deleteSticker(long id) {
		// The id is sent under the key sticker_id.
		String[] k = {"submit", "sticker_id"};
		Object[] v = {"delSticker", id};
		putRequestPostBody(k, v);
	}

}
