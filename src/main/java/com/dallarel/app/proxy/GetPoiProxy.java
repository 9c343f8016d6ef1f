/*
 * Builds POST bodies for place searches: nearby2 by coordinates, text3 by keyword with or without
 * coordinates, add for new places, and scenery and nearby3 for a default place. Overloads without
 * a type pass -1, which the ternaries turn into a null type value, while getMore and addNewPoi
 * send the type as given. Paging uses a lastId string. Each method overwrites the body through
 * putRequestPostBody with parallel key and value arrays.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetPoiProxy extends TornerexProxy {

    public GetPoiProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model) {
        super(cmd, requestFlag, model);
    }

    /**
     * Public type codes for callers; they are static but not final, so code can reassign them.
     */
    public static int TYPE_NEARBY = 0;
    public static int TYPE_TEXT   = 1;
    
    public void refresh(double lat, double lng, int type) {
        String[] key    = new String[] {"submit", "lat", "lng", "type"};
        // A negative type becomes a boxed null, so refresh(30.5, 120.1) arrives here with -1 and
        // sends type as null.
        Object[] value  = new Object[] {"nearby2", lat, lng,type>=0?type:null};
        
        putRequestPostBody(key, value);
    }
    
    public void refresh(double lat, double lng) {
        refresh(lat,lng,-1);
    }
    
    public void refresh(double lat,double lng, String str) {
        refresh(lat,lng,-1,str);
    }
    
    /**
     * Keyword search near a point; a negative type is sent as null, as in the nearby form.
     */
    public void refresh(double lat, double lng, int type, String str) {
        String[] key    = new String[] {"submit", "lat", "lng", "keyword","type"};
        Object[] value  = new Object[] {"text3", lat, lng, str,type>=0?type:null};
        
        putRequestPostBody(key, value);
    }
    
    /**
     * Sends no type key at all, unlike refresh, which always includes the key.
     */
    public void requestAllTypes(double lat, double lng, String str) {
    	String[] key = new String[] { "submit", "lat", "lng", "keyword" };
    	Object[] value = new Object[] { "text3", lat, lng, str };
    	
    	putRequestPostBody(key, value);
    }
    
    /**
     * Next page of the all-types keyword search, continuing after lastId.
     */
    public void requestMoreAllTypes(double lat, double lng, String str, String lastId) {
    	String[] key = new String[] { "submit", "lat", "lng", "keyword", "lastId" };
    	Object[] value = new Object[] { "text3", lat, lng, str, lastId };
    	
    	putRequestPostBody(key, value);
    }
    
    public void refresh(String str) {
        refresh(str,-1);
    }
    
    
    public void refresh(String str, int type) {
        String[] key = new String[] { "submit", "keyword", "type" };
        Object[] value = new Object[] { "text3", str, type >= 0 ? type: null };
        
        putRequestPostBody(key, value);
    }
    
    /**
     * Paging forms for the three text3 and nearby2 searches; unlike refresh, type goes as given
     * even when negative.
     */
    public void getMore(int type, double lat, double lng, String lastId) {
        String[] key = new String[] { "submit", "type", "lat", "lng", "lastId" };
        Object[] value = new Object[] { "text3", type, lat, lng, lastId };
        
        putRequestPostBody(key, value);
    }
    
    public void getMore(int type, String keyword, String lastId) {
        String[] key = new String[] { "submit", "type", "keyword", "lastId" };
        Object[] value = new Object[] { "text3", type, keyword, lastId };
        
        putRequestPostBody(key, value);
    }
    
    /**
     * Pages the nearby2 search by type and lastId alone, without coordinates.
     */
    public void getMore(int type, String lastId) {
        String[] key = new String[] { "submit", "type", "lastId" };
        Object[] value = new Object[] { "nearby2", type, lastId };
        
        putRequestPostBody(key, value);
    }
    
    /**
     * Adds a place with an address.
     */
    public void addNewPoi(double lat, double lng, String name, String address, int type) {
        String[] key = new String[] { "submit", "lat", "lng", "name", "address", "type" };
        Object[] value = new Object[] { "add", lat, lng, name, address, type };
        
        putRequestPostBody(key, value);
    }
    
    /**
     * Adds a place without the address key.
     */
    public void addNewPoi(double lat, double lng, String name, int type) {
        String[] key = new String[] { "submit", "lat", "lng", "name", "type" };
        Object[] value = new Object[] { "add", lat, lng, name, type };
        
        putRequestPostBody(key, value);
    }
    /**
     * 按经纬度请求默认poi
     */
	public void requestDefaultPoi(double lat, double lng) {
		// Asks the scenery endpoint for the default place at these coordinates.
		String[] key = new String[] { "submit", "lat", "lng" };
		Object[] value = new Object[] { "scenery", lat, lng };

		putRequestPostBody(key, value);
	}

	/**
	 * Same coordinates sent to nearby3 instead of scenery.
	 */
	public void requestDefaultPoiWithNearBy(double lat, double lng) {
		String[] key = new String[] { "submit", "lat", "lng" };
		Object[] value = new Object[] { "nearby3", lat, lng };
		
		putRequestPostBody(key, value);
		
	}
}
