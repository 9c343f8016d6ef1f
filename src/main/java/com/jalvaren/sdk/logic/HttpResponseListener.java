package com.jalvaren.sdk.logic;

/**
 * Raw result of one HTTP request, called on the thread that ran it.
 */
public interface HttpResponseListener {

	void onSuccess(Request request, Response response);

	void onFailure(Request request, int statusCode, String body);
}
