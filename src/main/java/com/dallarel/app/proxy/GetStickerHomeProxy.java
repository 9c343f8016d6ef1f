/*
 * Requests the sticker home page. The POST body carries only submit set to getStickerHome, so
 * every call builds an identical body.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetStickerHomeProxy extends TornerexProxy{

    public GetStickerHomeProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(_subcmd, requestFlag, listener);
    }
    
    public void requestStickerHome(){
        String[] params = { "submit"};
        Object[] vals   = { "getStickerHome" };
        this.putRequestPostBody(params, vals);
    }
}
