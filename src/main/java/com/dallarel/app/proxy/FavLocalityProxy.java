/*
 * Builds the POST body for the getFavDiscover request of one user, paged by start id, fetchNewer
 * flag and length. Keys and values are parallel arrays matched by position.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class FavLocalityProxy extends TornerexProxy {
    public FavLocalityProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel model) {
        super(cmd, requestFlag, model);
    }
    
    public void refresh(long userid, long startid, int fetchNewer, int length) {
        String[] key    = new String[] {"submit", "startId", "fetchNewer", "length", "userid"};
        Object[] value  = new Object[] {"getFavDiscover", startid, fetchNewer, length, userid};

        putRequestPostBody(key, value);
    }
    
    /**
     * Pages with fetchNewer fixed at 0, so only startid and length vary between calls.
     */
    public void getMore(long userid, long startid, int length) {
        refresh(userid, startid, 0, length);
    }
}
