/*
 * Builds the request body for the tour detail call, which is sent to the fixed endpoint chosen in
 * the constructor.
 */
package com.dallarel.app.module.fulltour;

import com.dallarel.app.proxy.TornerexProxyId;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.volley.VolleyProxy;

public class TestTourProxy extends VolleyProxy {
    final private static String offline = "http://tapp.travel.example/demo27/php/tourAction.php";
    final private static String online = "http://10.1.25.72/demo27_dev/php/tourAction.php";
    public TestTourProxy(int cmd,
            AbstractProxy.REQUEST_METHOD requestMethod, AbstractModel requestModel) {
        super(requestMethod, offline, requestModel, new TornerexProxyId(cmd));
    }
    public void getTour(long id) {
        // Keys and values are matched by position: submit names the action and tourid carries the
        // id.
        final String[] keys = new String[] {
                "submit",
                "tourid"
                };
        final Object[] params = new Object[] {
                "getATour3",
                id
                };
        putRequestPostBody(keys, params);
    }
}
