package com.jalvaren.sdk.logic;

import android.content.Context;

/**
 * Counts the ad requests that got an answer in this process, and when the last one did.
 */
final class RequestTracker {
	private static RequestTracker mInstance;

	private int mSuccessCount;
	private long mLastSuccessTime;

	private RequestTracker() {
	}

	static synchronized RequestTracker getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RequestTracker();
		}
		return mInstance;
	}

	synchronized void onRequestSuccess() {
		mSuccessCount++;
		mLastSuccessTime = System.currentTimeMillis();
		AdDataStore.log("Appcoach", "request success " + mSuccessCount + " at " + mLastSuccessTime);
	}
}
