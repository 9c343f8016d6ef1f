/*
 * Searches tours by keyword with paging via the action "searchTour", and getMore is the same
 * request as refresh.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchTourProxy extends TornerexProxy {

    public SearchTourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    public void refresh(long startIndex, int reqLength, String key) {
        String reqKeys[] = new String[] { "submit", "start", "length", "key" };
        // startIndex is sent as a long under "start", followed by length and key in reqKeys order.
        Object reqParms[] = new Object[] { "searchTour", startIndex, reqLength, key };
        putRequestPostBody(reqKeys, reqParms);
    }

    public void getMore(long startIndex, int reqLength, String key) {

        refresh(startIndex, reqLength, key);
    }

}
