/*
 * Requests social network status with a one-field body whose only entry is the "getSnsStatus"
 * action, passed to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SnsStatusProxy extends TornerexProxy {

    public SnsStatusProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }

    public void getSnsStatus() {//	submit=getSnsStatus
        String reqKeys[] = new String[] { "submit" };
        Object reqParms[] = new Object[] { "getSnsStatus" };
        putRequestPostBody(reqKeys, reqParms);
    }
}
