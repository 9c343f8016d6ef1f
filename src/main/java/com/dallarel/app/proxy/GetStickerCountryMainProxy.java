/*
 * Requests the country home page for a destination. It sends submit set to getCountryHome, plus
 * the given locId under the locid key.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetStickerCountryMainProxy extends TornerexProxy {

    public GetStickerCountryMainProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(_subcmd, requestFlag, listener);
    }

    /**
     * @param locId 目的地当前页id
     */
    public void request(long locId){
        String[] params = { "submit", "locid"};
        // The long locId is boxed into the Object array; position two pairs it with the locid key.
        Object[] vals   = { "getCountryHome", locId};
        this.putRequestPostBody(params, vals);
    }
}
