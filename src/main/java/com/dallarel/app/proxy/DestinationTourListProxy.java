/*
 * Builds the "getTdList" request for a page of entries from a start offset and a length. getMore
 * and refresh send the same body, so callers differ only in the start they pass.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

/**
 * 得到目的地的游记列表
 *
 */
public class DestinationTourListProxy extends TornerexProxy {

    public DestinationTourListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
        super(cmd, requestFlag, requestListener);

    }

    public void refresh(long start, int length) {
        String[] k = {"submit", "start", "length"};
        Object[] v = {"getTdList", start, length};
        putRequestPostBody(k, v);
    }
    
    public void getMore(long start, int length) {
        refresh(start, length);
    }
}
