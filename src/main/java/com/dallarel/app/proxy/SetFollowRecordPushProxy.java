/*
 * Sets the record-push value for one followed user via the action "setFlwRecPush".
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SetFollowRecordPushProxy extends TornerexProxy {

    public SetFollowRecordPushProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }
    
    public void setFollowRecordPush(int p, long userId) {
        String reqKeys[] = new String[] { "submit", "userid", "recpush" };
        // The parameters arrive as (p, userId) but are sent in key order, with userid first and p
        // under "recpush".
        Object reqParms[] = new Object[] { "setFlwRecPush", userId, p };
        putRequestPostBody(reqKeys, reqParms);
    }

}
