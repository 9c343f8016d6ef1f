/*
 * Pages through cover picture choices with getMyCoverChoices; getMore calls refresh with
 * fetchNewer set to 0.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyCoverPicsProxy extends TornerexProxy {

    public MyCoverPicsProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }

    /**
     * The parameter order here is start, fetchNewer, length, which differs from the comment and
     * feed proxies.
     */
    public void refresh(long start, int fetchNewer, int length){
        String[] paramKey = {"submit", "start", "fetchNewer", "length"};
        Object[] param = {"getMyCoverChoices", start, fetchNewer, length};
        super.putRequestPostBody(paramKey, param);
    }

    public void getMore(long start, int length){
        refresh(start, 0, length);
    }
}
