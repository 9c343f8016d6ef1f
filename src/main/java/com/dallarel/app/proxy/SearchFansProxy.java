/*
 * Searches fans by keyword with paging, optionally narrowed by a tour id. Every method ends in a
 * "searchFans" body, and each getMore delegates to the refresh overload with the same parameters.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchFansProxy extends TornerexProxy {

    public SearchFansProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    public void refresh(long startIndex, int reqLength, String key) {
        String reqKeys[] = new String[] { "submit", "startIdx", "length", "keyword" };
        // Paging uses the key "startIdx" and the text goes under "keyword", which differs from the
        // "start" and "key" pair used by the tour and tag searches.
        Object reqParms[] = new Object[] { "searchFans", startIndex, reqLength, key };
        putRequestPostBody(reqKeys, reqParms);
    }

    public void getMore(long startIndex, int reqLength, String key) {

        refresh(startIndex, reqLength, key);
    }
    
    public void refresh(long startIndex, int reqLength, String key, long tourid) {
        String reqKeys[] = new String[] { "submit", "startIdx", "length", "keyword", "tourid" };
        // Same body as the three-argument form, with a fifth "tourid" entry appended.
        Object reqParms[] = new Object[] { "searchFans", startIndex, reqLength, key, tourid };
        putRequestPostBody(reqKeys, reqParms);
    }
    
    
    public void getMore(long startIndex, int reqLength, String key, long tourid) {
        refresh(startIndex, reqLength, key, tourid);
    }


}
