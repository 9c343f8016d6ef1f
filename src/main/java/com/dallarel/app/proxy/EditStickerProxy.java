/*
 * Builds the "editSticker" request that updates a sticker's tag ids, words, tag string and linked
 * product, all keyed by sticker id.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.feed.TaoProduct;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class EditStickerProxy extends TornerexProxy {
    public EditStickerProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
        super(cmd, requestFlag, requestListener);
    }

    public void editSticker(long stickerId, String tagids, String words, String tagstr, TaoProduct product) {
        String[] k = {"submit", "sticker_id", "tagids", "words", "tagstr", "product_id"};
        // With no product, product_id is sent as an empty string rather than left out, so this
        // value is either a string or the product's id.
        Object[] v = {"editSticker", stickerId, tagids, words, tagstr,
                (null == product ? "" : product.getId())};
        putRequestPostBody(k, v);
    }
}
