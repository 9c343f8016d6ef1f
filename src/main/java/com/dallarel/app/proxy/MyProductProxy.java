/*
 * Requests a page of the user's orders by posting getMyOrders, with start and length, to the
 * inherited putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyProductProxy extends TornerexProxy {

    public MyProductProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(forget, register, cmd);
    }
    
    public void refresh(String start,int length){
        String[] paramKey = {"submit", "length", "start"};
        // param[1] and param[2] follow the key order: length, then start.
        Object[] param = new Object[3];
        param[0] = "getMyOrders";
        param[1] = length;
        param[2] = start;
        super.putRequestPostBody(paramKey, param);
    }
}
