/*
 * Searches users by nickname with paging, optionally limited by a tour id. Both refresh overloads
 * send the action "searchUserNick", and each getMore forwards unchanged to the refresh with
 * matching parameters.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchUserProxy extends TornerexProxy {

    public SearchUserProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    public void refresh(long startIndex, int reqLength, String key) {
        String reqKeys[] = new String[] { "submit", "startIdx", "length", "nickname" };
        // The search text goes under "nickname" and the offset under "startIdx", and the value
        // array follows the key order, not the parameter order.
        Object reqParms[] = new Object[] { "searchUserNick", startIndex, reqLength, key };
        putRequestPostBody(reqKeys, reqParms);
    }

    public void getMore(long startIndex, int reqLength, String key) {

        refresh(startIndex, reqLength, key);
    }
    
    public void refresh(long startIndex, int reqLength, String key, long tourid) {
        String reqKeys[] = new String[] { "submit", "startIdx", "length", "nickname", "tourid" };
        // Adds "tourid" as a fifth pair and is otherwise identical to the three-argument refresh.
        Object reqParms[] = new Object[] { "searchUserNick", startIndex, reqLength, key, tourid };
        putRequestPostBody(reqKeys, reqParms);
    }
    
    
    public void getMore(long startIndex, int reqLength, String key, long tourid) {
        refresh(startIndex, reqLength, key, tourid);
    }

}
