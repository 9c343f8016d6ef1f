/*
 * Pages through tours linked to a search id by sending the action "getSearchTours" with a start
 * id, a length and a fetchNewer flag.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchTourListProxy extends TornerexProxy {

    public SearchTourListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);

    }

    public void refresh(long tourId, long startId, int length, int fetchNew) {
        String reqKeys[] = new String[] { "submit", "searchid", "startId", "length", "fetchNewer" };
        Object reqParms[] = new Object[] { "getSearchTours", tourId, startId, length, fetchNew };
        putRequestPostBody(reqKeys, reqParms);
    }

    /**
     * Fixes fetchNewer at 0. For example, getMore(3, 50, 20) sends searchid 3, startId 50, length
     * 20, fetchNewer 0.
     */
    public void getMore(long tourId, long startId, int length) {
        refresh(tourId, startId, length, 0);
    }

}
