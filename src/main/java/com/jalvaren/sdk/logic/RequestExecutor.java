/*
 * Bundles the store, Android context and request that one network call needs, for RequestRunnable
 * to use.
 */
package com.jalvaren.sdk.logic;

import android.content.Context;

final class RequestExecutor {
	AdDataStore client;
	Context context;
	Request request;
	
	protected RequestExecutor(AdDataStore client, Context context, Request request) {
		this.client = client;
		this.context = context;
		this.request = request;
	}
}
