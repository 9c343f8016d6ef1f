/*
 * Status block of a geocoder response: an integer code and the request string.
 */
package com.dallarel.data.map.google;

public class GoogleStatus {
	public int code;
	public String request;
}
