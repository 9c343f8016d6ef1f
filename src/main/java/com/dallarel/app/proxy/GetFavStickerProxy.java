/*
 * Builds the getFavStickers request body for a user, paged by a string start value and a length,
 * with keys and values matched by position.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetFavStickerProxy extends TornerexProxy {

	public GetFavStickerProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model) {
		super(cmd, requestFlag, model);
	}

	public void requestFavSticker(long userId, String start, int length) {
        String[] key = new String[] {
                "submit", "userid", "start", "length"
        };

        Object[] value = new Object[] {
        		"getFavStickers", userId, start, length
        };

        putRequestPostBody(key, value);
	}

}
