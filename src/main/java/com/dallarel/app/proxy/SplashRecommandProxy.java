/*
 * Despite its name, setSplashDatas only requests data, sending a one-field body with the action
 * "getSplash" to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SplashRecommandProxy extends TornerexProxy {

    public SplashRecommandProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);

    }

    public void setSplashDatas() {
        String[] reqKeys = new String[] { "submit" };
        Object[] reqParms = new Object[] { "getSplash" };
        putRequestPostBody(reqKeys, reqParms);
    }

}
