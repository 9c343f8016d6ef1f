/*
 * Pages through users linked to a search id with the action "getSearchUsers", sending startId, a
 * fetchNewer flag and a length.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchUserListProxy extends TornerexProxy {

    public SearchUserListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);

    }

    /**
     * This parameter order puts fetchNew before length, the reverse of
     * SearchTourListProxy.refresh. For example, getMore(5, 100, 20) becomes refresh(5, 100, 0,
     * 20).
     */
    public void refresh(long tourId, long startId, int fetchNew, int length) {
        String reqKeys[] = new String[] { "submit", "searchid", "startId", "fetchNewer", "length" };
        Object reqParms[] = new Object[] { "getSearchUsers", tourId, startId, fetchNew, length };
        putRequestPostBody(reqKeys, reqParms);
    }

    public void getMore(long tourId, long startId, int length) {
        refresh(tourId, startId, 0, length);
    }

}
