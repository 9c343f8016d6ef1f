package com.jalvaren.sdk;

import com.jalvaren.sdk.logic.Request;
import com.jalvaren.sdk.logic.Response;

/**
 * Result of one ad request. onFailure gets an HTTP status, one of the HttpConstants error codes,
 * or -2 when the answer held no ad.
 */
public interface IAdResponseCallback {

	void onSuccess(Request request, Response response);

	void onFailure(Request request, int errorCode, String message);
}
