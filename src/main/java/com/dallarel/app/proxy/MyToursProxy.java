/*
 * Fetches a user's tours with getUserTours and deletes a tour by id. refresh, getMore, prepare and
 * prepareMore all send the same six keys, with orderType fixed at "4". They differ only in the
 * start and fetchNewer values they fill in.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyToursProxy extends TornerexProxy {

    public MyToursProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }
    public void refresh(long start, long userid, int length, int fetchNewer){
        String[] paramKey = {"submit", "start", "userid", "length", "fetchNewer", "orderType"};
        Object[] param = {"getUserTours", start, userid, length, fetchNewer, "4"};
        this.putRequestPostBody(paramKey, param);
    }

    public void getMore(long start, long userid, int length){
        this.refresh(start, userid, length, 0);
    }

    public void deleteTour(long tourid){
    	String[] paramKey = {"submit", "tourid"};
        Object[] param = {"delTour", tourid} ;
        this.putRequestPostBody(paramKey, param);
    }
    
   
    public void prepare(long userid,long reqLen){        
        String[] paramKey = {"submit", "start", "userid", "length", "fetchNewer", "orderType"};
        // prepare starts at 0 with fetchNewer 1. prepareMore continues from startid with
        // fetchNewer 0, the same values getMore passes to refresh.
        Object[] param = {"getUserTours", 0, userid, reqLen, 1, "4"};
        putRequestPostBody(paramKey, param);
    }
    
    public void prepareMore(long userid,long startid,int reqLen){        
        String[] paramKey = {"submit", "start", "userid", "length", "fetchNewer", "orderType"};
        Object[] param = {"getUserTours", startid, userid, reqLen, 0, "4"};
        putRequestPostBody(paramKey, param);
    }
}
