/*
 * Searches tags by keyword with paging and a caller-supplied type string. getMore sends the same
 * "searchTag" body as refresh.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchTagProxy extends TornerexProxy {

    public SearchTagProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    public void refresh(long startIndex, int reqLength, String key, String type) {
        String reqKeys[] = new String[] { "submit", "start", "length", "key", "type" };
        // The values must stay in reqKeys order: start (a long), length, key, type. type is sent
        // as given.
        Object reqParms[] = new Object[] { "searchTag", startIndex, reqLength, key, type };
        putRequestPostBody(reqKeys, reqParms);
    }

    public void getMore(long startIndex, int reqLength, String key, String type) {

        refresh(startIndex, reqLength, key, type);
    }

}
