/*
 * Lists mail threads with getMailList and deletes a whole thread by the other user's id; getMore
 * makes the same call as refresh.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyMailThreadsProxy extends TornerexProxy {

    public MyMailThreadsProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }

    public void refresh(long start, int length){
        String[] paramKey = {"submit", "startId", "length", "noAdmin"};
        // noAdmin is always included, with an empty value.
        Object[] param = {"getMailList", start, length, ""};
        this.putRequestPostBody(paramKey, param);
    }

    public void getMore(long start, int length){
        this.refresh(start, length);
    }

    public void deleteMailThread( long withuserid) {
        String[] paramKey = {"submit", "withuserid" };
        Object[] param = {"deleteMailThread", withuserid } ;
        this.putRequestPostBody(paramKey, param);
        // Also stores withuserid as callback data under the key "id", separate from the posted
        // fields.
        this.setCallbackData( new String[]{"id"}, new Object[]{withuserid});
    }
}
