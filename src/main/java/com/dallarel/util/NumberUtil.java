/*
 * Passes a coordinate through StringUtil.getLatLngString and parses it back; any failure returns
 * the input.
 */
package com.dallarel.util;

public class NumberUtil {
	
	public static double getLatLngDouble(double d){
		try{
			String f = StringUtil.getLatLngString(d);
			return Double.parseDouble(f);
		}catch(Exception e){
			e.printStackTrace();
		}
		return d;
		
	}
}
