/*
 * Posts requests for the user's comments: a paged list read from a start id, a page of sent
 * comments, and deletion by comment id. getMore reuses refresh with fetchNewer fixed at 0. Every
 * call only fills key and value arrays for the inherited putRequestPostBody.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyCommentsProxy extends TornerexProxy {

    public MyCommentsProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }

    public void refresh(long start, int length, int fetchNewer){

        String[] paramKey = {"submit", "startId", "fetchNewer", "length"} ;
        Object[] param = {"getMyCmt", start, fetchNewer, length} ;
        this.putRequestPostBody(paramKey, param);
    }

    public void getMore(long start, int length){
        refresh(start, length, 0);
    }
    
    /**
     * Pages by a string start sent under "start", whereas refresh sends a long under "startId".
     */
    public void getSentCmt(String start, int length){
        String[] paramKey0 ={"submit","start","length"};        
        Object[] param0 = {"getSentList",start,length};
        super.putRequestPostBody(paramKey0, param0);        
    }
    
    public void deleteCmt(long cmtid){
        String[] paramKey = {"submit", "cmtid"};
        Object[] param = {"delCmt", cmtid};
        super.putRequestPostBody(paramKey, param);
    }
}
