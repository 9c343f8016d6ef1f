/*
 * Pages through trip invitation messages by posting getList with the fixed group msg_tripinv;
 * getMore makes the same request as refresh.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyTripInvitationMessagesProxy extends TornerexProxy {

    public MyTripInvitationMessagesProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }
    
    public void refresh(String start, int length){
        // Keys and values stay aligned by index: group comes second, before start and length.
        String[] paramKey ={"submit","group","start","length"};        
        Object[] param = {"getList","msg_tripinv",start,length};
        super.putRequestPostBody(paramKey, param);
    }
    
    public void getMore(String start, int length){
        refresh(start, length);
    }
}
