/*
 * Fetches a tour either by tour id or by a record id, optionally with click-referral parameters.
 * Each method builds its key and value arrays. When a refer is present and its refer string is not
 * empty, ClickReferData extends both arrays before posting. prepare and getLeftPart send identical
 * requests, and getFirstPart differs only by adding recType.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class TourProxy extends TornerexProxy {

	public TourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
		super(cmd, requestFlag, listener);
	}
	/**
	 * Stores the referral data so the fetch methods below can add it to their key and value
	 * arrays.
	 */
	public TourProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener, ClickReferData refer) {
		super(cmd, requestFlag, listener);
		this.refer = refer;
	}
	
	
	/**
	 * type 1 looks the tour up by recid with getATourByRecid2; any other type, e.g. 0 or 2, uses
	 * getATour2 with tourid.
	 */
	public void getTour(long id, int type) {
		
		String[] requestKeys;
		Object[] requestValues;
		if (type == 1) {
			requestKeys = new String[] { "submit", "recid"};
			requestValues = new Object[] {  "getATourByRecid2", id};			
		} else {
			requestKeys = new String[] { "submit", "tourid"};
			requestValues = new Object[] {  "getATour2", id};	
		}
		// The length check always passes here, since both branches build two keys. Keys and values
		// are extended by separate calls, so both must come back in matching order for the pairs
		// to line up.
		if((requestKeys.length > 0) && (refer != null) && !"".equals(refer.getRefer())) {
			requestKeys = refer.getAllReqeustKeys(requestKeys); 
			requestValues = refer.getAllRequestParam(requestValues);
		}
		this.putRequestPostBody(requestKeys, requestValues);
	}
	public void prepare(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "getATour2", tourId};	
		if((requestKeys.length > 0) && (refer != null) && !"".equals(refer.getRefer())) {
			requestKeys = refer.getAllReqeustKeys(requestKeys); 
			requestValues = refer.getAllRequestParam(requestValues);
		}
		this.putRequestPostBody(requestKeys, requestValues);
	} 
	public void getFirstPart(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid", "recType"};
		// recType is sent as the integer 1; getLeftPart sends the same request without it.
		Object[] requestValues = new Object[] {  "getATour2", tourId, 1};	
		if((requestKeys.length > 0) && (refer != null) && !"".equals(refer.getRefer())) {
			requestKeys = refer.getAllReqeustKeys(requestKeys); 
			requestValues = refer.getAllRequestParam(requestValues);
		}
		this.putRequestPostBody(requestKeys, requestValues);
	}
	
	public void getLeftPart(long tourId) {
		String[] requestKeys = new String[] { "submit", "tourid"};
		Object[] requestValues = new Object[] {  "getATour2", tourId};	
		if((requestKeys.length > 0) && (refer != null) && !"".equals(refer.getRefer())) {
			requestKeys = refer.getAllReqeustKeys(requestKeys); 
			requestValues = refer.getAllRequestParam(requestValues);
		}
		this.putRequestPostBody(requestKeys, requestValues);
	}

}
