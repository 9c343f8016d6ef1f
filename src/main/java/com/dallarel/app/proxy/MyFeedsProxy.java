/*
 * Requests pages of the friends feed under the action getFriendsFeed640. When built with a
 * ClickReferData, that object is stored in the inherited refer field. If its refer value is
 * non-empty, both arrays are passed through it before sending. refresh takes a string start and
 * getDynamicFeeds a long one; the getMore variants call them with fetchNewer set to 0.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyFeedsProxy extends TornerexProxy {

    public MyFeedsProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register) {
        super(cmd, forget, register);
    }
    
	public MyFeedsProxy(int cmd, AbstractProxy.REQUEST_METHOD forget, AbstractModel register, ClickReferData refer) {
        super(cmd, forget, register);
        this.refer = refer;
    }

    public void refresh(String start, int length, int fetchNewer){
    	String[] paramKey = {"submit", "startId", "length"};
        Object[] param = {"getFriendsFeed640", start, length};
        
        // Keys and values are replaced together so the two arrays keep matching positions. With no
        // refer, only the three base fields are sent.
        if( null != refer && !("".equals(refer.getRefer())) ){
        	paramKey = refer.getAllReqeustKeys(paramKey);
        	param = refer.getAllRequestParam( param );
        }
        this.putRequestPostBody(paramKey, param);
    }

    public void getDynamicFeeds(long startId, int length, int fetchNewer){
    	String[] paramKey = {"submit", "startId", "length"};
        Object[] param = {"getFriendsFeed640", startId, length};
        if( null != refer && !("".equals(refer.getRefer())) ){
        	paramKey = refer.getAllReqeustKeys(paramKey);
        	param = refer.getAllRequestParam( param );
        }
        this.putRequestPostBody(paramKey, param);
    }

    public void getDynamicFeedsMore( long startId, int length ){
    	getDynamicFeeds( startId, length, 0 ) ;
    }
    
    public void getMore(String start, int length){
        this.refresh(start, length, 0) ;
    }
}
