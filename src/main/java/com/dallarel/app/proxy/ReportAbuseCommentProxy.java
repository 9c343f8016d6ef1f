/*
 * Reports one comment as abusive by sending the action "rptCmt" with the comment id under "id".
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class ReportAbuseCommentProxy extends TornerexProxy {

    public ReportAbuseCommentProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel logic) {
        // The arguments go to super in the order requestFlag, logic, cmd, unlike the other proxies
        // here, so this selects a different TornerexProxy constructor.
        super(requestFlag, logic, cmd);
    }

    public void reportCmt(long id) {

        String reqKeys[] = new String[] { "submit", "id" };
        Object reqParms[] = new Object[] { "rptCmt", id };
        putRequestPostBody(reqKeys, reqParms);
    }
}
