/*
 * Builds getCheckUserList request bodies for an item given by check type, item type and item id.
 * The first page and later pages differ only in their fifth key.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetCheckUserListProxy extends TornerexProxy {

    public GetCheckUserListProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel model) {
        super(cmd, requestFlag, model);
    }
    
    /**
     * First page: sends fetchNewer 1 and no startId.
     */
    public void request(String checkType, int itemType, long itemId) {
        String[] key = new String[] {"submit", "checktype", "itemtype", "itemid", "fetchNewer"};
        Object[] value = new Object[] {"getCheckUserList", checkType, itemType, itemId, 1};
        
        putRequestPostBody(key, value);
    }
    
    
    /**
     * Later pages: sends the caller's startId in place of fetchNewer.
     */
    public void requestMore(String checkType, int itemType, long itemId, long startid) {
        String[] key = new String[] {"submit", "checktype", "itemtype", "itemid", "startId"};
        Object[] value = new Object[] {"getCheckUserList", checkType, itemType, itemId, startid};
        putRequestPostBody(key, value);
    }
}
