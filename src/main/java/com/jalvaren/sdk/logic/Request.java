package com.jalvaren.sdk.logic;

import com.jalvaren.sdk.IAdResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One HTTP request of the SDK. method 1 is POST, 2 is GET with data as query string, 3 is PUT,
 * anything else GET.
 */
public class Request {
	public String url;
	public int method;
	public HashMap<String, String> header;
	public ArrayList<String> data;
	/** Set to stop the request; it then ends without any callback. */
	public volatile boolean cancel;
	/** Gets the raw HTTP result; the engines set themselves here. */
	public HttpResponseListener listener;
	/** Gets the ad result from the engine. */
	public IAdResponseCallback responseCallback;

	/**
	 * Reads the body of a successful answer. A plain request reads nothing and returns null.
	 */
	public Response parseResponse(String body) {
		return null;
	}
}
