/*
 * Sends a place rating with the action "ratePlace", the place id under "sceneryid" and the score,
 * paired by index in two arrays passed to putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class RatePlaceProxy extends TornerexProxy {

    public RatePlaceProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }
    
    public void requestRatePlace(long id, float score) {
        String[] reqKeys = new String[] {
                "submit",
                "sceneryid",
                "score",
        };
        // id and score are boxed to Long and Float here, and each value must stay at the same
        // index as its key.
        Object[] reqParams = {
                "ratePlace",
                id,
                score,
        };
        putRequestPostBody(reqKeys, reqParams);
    }

}
