/*
 * Pages through discover search results for a keyword. refresh and getMore send identical bodies
 * with the action "searchDiscover" and differ only in the start offset the caller passes.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchDiscoverProxy extends TornerexProxy {

    public SearchDiscoverProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);

    }

    public void refresh(String key, int start, int length) {
      String reqKeys[] = new String[] {"submit", "start", "length", "key"};
      // The value order differs from the parameter order, and key is sent last, after start and
      // length.
      Object reqParms[] = new Object[] {"searchDiscover", start, length, key};
      putRequestPostBody(reqKeys, reqParms);
     }

    public void getMore(String key, int start, int length) {
        refresh(key, start, length);
    }

}
