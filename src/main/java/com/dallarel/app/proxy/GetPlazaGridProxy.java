/*
 * Builds the POST body for the plaza grid request. It pairs a submit key set to getPlazaPics with
 * the requested length and hands both to the inherited putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetPlazaGridProxy extends TornerexProxy {

    public GetPlazaGridProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel reqeustModel) {
        super(_subcmd, requestFlag, reqeustModel);
    }

    //取广场瀑布流数据
    public void request(int length){
        // Keys and values pair by position, so both arrays must keep the same order and size.
        String[] params = {"submit", "length"};
        Object[] vals   = {"getPlazaPics", length};
        putRequestPostBody(params, vals);
    }
}
