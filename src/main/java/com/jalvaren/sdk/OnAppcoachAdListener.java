package com.jalvaren.sdk;

import android.view.View;

/**
 * Ad view interaction listener. The view is null where the ad has no view of its own.
 */
public interface OnAppcoachAdListener {

	void onAdLoaded(View view);

	void onAdFailure(View view, int errorCode);

	void onAdClick(View view);

	void onAdClose(View view);

	void onAdCompleted(View view);
}
