/*
 * Holds a geocoding response's status and result array. getResults filters out entries that lack
 * geometry or location, and hasLatLng tests that filtered list. getFirstResult, getLat and getLng
 * read index 0 without filtering.
 */
package com.dallarel.data.address;

import java.util.ArrayList;

public class GoogleSearchAddressResult {

	public String status;

	public GoogleAddressResult[] results;
	
	public void dump(){
		if(results != null && results.length > 0){
			GoogleAddressResult first = results[0];
			if(first != null 
					&& first.geometry != null
					&& first.geometry.location != null){
			}
		}
	}
	
	public boolean hasLatLng(){
		return getResults().size() != 0;
	}
	
	/**
	 * A new list is built on each call. For results [null, r] it holds only r, so hasLatLng is
	 * true while getFirstResult returns null.
	 */
	public ArrayList<GoogleAddressResult> getResults(){
		ArrayList<GoogleAddressResult> effectiveResults = new ArrayList<GoogleAddressResult>();
		
		if(results == null || results.length == 0)
			return effectiveResults;
		for( int i=0;i<results.length;i++){
			GoogleAddressResult result = results[i];
			if( result != null 
					&& result.geometry != null
					&& result.geometry.location != null ){
				effectiveResults.add(result);
			}
		}
		return effectiveResults;
	}
	
	public GoogleAddressResult getFirstResult(){
		return results != null && results.length > 0 ?results[0]:null;
	}
	
	
	/**
	 * Requires results to be non-empty, with geometry and location set on entry 0.
	 */
	public double getLat(){
		return results[0].geometry.location.lat;
	}
	
	public double getLng(){
		return results[0].geometry.location.lng;
	}

}
