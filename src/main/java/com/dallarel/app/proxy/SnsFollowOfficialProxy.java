/*
 * Sends a single-field body with the action "snsFollowOfficial", so the request carries no other
 * data from this class.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SnsFollowOfficialProxy extends TornerexProxy {

    public SnsFollowOfficialProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel cmdModel) {
        super(cmd, requestFlag, cmdModel);
    }

    public void execute() {
        String reqKeys[] = new String[] { "submit" };
        Object reqParms[] = new Object[] { "snsFollowOfficial" };
        putRequestPostBody(reqKeys, reqParms);
    }
}
