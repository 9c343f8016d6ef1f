/*
 * Builds POST bodies for the getFavTd request, which pages a list by start id, a fetchNewer flag
 * and a page length. Each method fills parallel key and value arrays that pair up by position and
 * hands them to putRequestPostBody. The getMore forms reuse refresh with fetchNewer set to 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class FavDestProxy extends TornerexProxy {
    public FavDestProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel model) {
        super(cmd, requestFlag, model);
    }
    
    public void refresh(long userid, long startid, int fetchNewer, int length) {
        String[] key    = new String[] {"submit", "startId", "fetchNewer", "length", "userid"};
        Object[] value  = new Object[] {"getFavTd", startid, fetchNewer, length, userid};

        putRequestPostBody(key, value);
    }
    
    public void getMore(long userid, long startid, int length) {
        refresh(userid, startid, 0, length);
    }
    
    /**
     * Same body without the userid key, for calls that name no user.
     */
    public void refresh(long startid, int fetchNewer, int length) {
        String[] key    = new String[] {"submit", "startId", "fetchNewer", "length"};
        Object[] value  = new Object[] {"getFavTd", startid, fetchNewer, length};

        putRequestPostBody(key, value);
    }
    
    /**
     * Pages the no-userid form: fetchNewer is fixed at 0, so only startid and length vary.
     */
    public void getMore(long startid, int length) {
        refresh(startid, 0, length);
    }
}
