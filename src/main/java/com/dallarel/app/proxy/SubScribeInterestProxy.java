/*
 * Updates subscribed interests in one request with the action "subscribe", sending one string of
 * values to add and one of values to remove.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SubScribeInterestProxy extends TornerexProxy {
    private static final int CANCEL = 0;
    private static final int ADD = 1;

    public SubScribeInterestProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    public void subScribeInterestProxy(String valueAdd, String valueDel) {// submit=subscribe
                                                                          // &
                                                                          // add=Kyoto,Shanghai&del
                                                                          // =Hainan
        String reqKeys[] = new String[] { "submit", "add", "del" };
        // Both strings are sent as given, so any list formatting such as commas must already be in
        // them, and a null add or del goes into the array unchanged.
        Object reqParms[] = new Object[] { "subscribe", valueAdd, valueDel};
        putRequestPostBody(reqKeys, reqParms);
    }

}
