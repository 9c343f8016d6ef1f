/*
 * Pages the plaza detail list by start id. getMorePlazaDatas forwards to reqPlazaDatas with isnew
 * set to 0, and the body always asks for the non-waterfall form of getPlaza4.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 获取广场详细的List数据
 */
public class PlazaBoutiqueProxy extends TornerexProxy {

    public PlazaBoutiqueProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(_subcmd, requestFlag, listener);
    }

    public void getMorePlazaDatas(long startids, int length, int type) {
        // The 0 lands in the isnew slot, which is sent under the fetchNewer key.
        reqPlazaDatas(startids, length, 0, type);
    }

    // 拿广场详细列表数据
    public void reqPlazaDatas(long startids, int length, int isnew, int type) {
        String[] params = { "submit", "startId", "fetchNewer", "length",
                "type", "isWaterfall" };
        // The isWaterfall value is the string "0", not a number. Note that length comes before
        // type, matching the key order above.
        Object[] vals = { "getPlaza4", startids, isnew, length, type, "0" };
        putRequestPostBody(params, vals);
    }

}
