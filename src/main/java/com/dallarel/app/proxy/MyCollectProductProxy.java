/*
 * Requests one page of the user's favourite products by posting the action getMyFavProducts, with
 * the page start and length, through the inherited putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyCollectProductProxy extends TornerexProxy {

    public MyCollectProductProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(forget, register, cmd);
    }
    
    public void refresh(String start,int length){
        String[] paramKey = {"submit", "length", "start"};
        // Indexes 1 and 2 must match the key order, which puts length before start.
        Object[] param = new Object[3];
        param[0] = "getMyFavProducts";
        param[1] = length;
        param[2] = start;
        super.putRequestPostBody(paramKey, param);
    }
}
