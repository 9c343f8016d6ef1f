/*
 * Builds POST bodies for the getFavTour paging request, with or without a userid, and can extend
 * them with click-referral data. When the second constructor stores a ClickReferData in the
 * inherited refer field, each refresh swaps its key and value arrays for the ones refer returns
 * before calling putRequestPostBody. getMore delegates to refresh with fetchNewer 0.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class FavToursProxy extends TornerexProxy {
    public FavToursProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel model) {
        super(cmd, requestFlag, model);
    }

	/**
	 * Only this constructor assigns refer; the three-argument one leaves it untouched.
	 */
	public FavToursProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
			AbstractModel model, ClickReferData refer){
		super(cmd, requestFlag, model);
		this.refer = refer;
	}
    
    public void refresh(long userid, long startid, int fetchNewer, int length) {
        String[] key    = new String[] {"submit", "startId", "fetchNewer", "length", "userid"};
        Object[] value  = new Object[] {"getFavTour", startid, fetchNewer, length, userid};
        // Swaps the arrays only when refer is set and its refer string is not empty; a null string
        // still passes, since only the empty string is excluded. The returned keys and values must
        // stay aligned by position.
        if (key.length>0&&null != refer&&!"".equals(refer.getRefer())) {
        	key = refer.getAllReqeustKeys(key);
			value = refer.getAllRequestParam(value);
		} 
 
        putRequestPostBody(key, value);
    }
    
    public void getMore(long userid, long startid, int length) {
        refresh(userid, startid, 0, length);
    }

    public void refresh(long startid, int fetchNewer, int length) {
        String[] key    = new String[] {"submit", "startId", "fetchNewer", "length"};
        Object[] value  = new Object[] {"getFavTour", startid, fetchNewer, length};
        // Same referral merge as in the userid form.
        if (key.length>0&&null != refer&&!"".equals(refer.getRefer())) {
        	key = refer.getAllReqeustKeys(key);
			value = refer.getAllRequestParam(value);
		} 
        
        putRequestPostBody(key, value);
    }

    public void getMore(long startid, int length) {
        refresh(startid, 0, length);
    }
	
}
