package com.jalvaren.sdk.image;

/**
 * Outcome of ResourceUtil.displayWithListener: the link could not be opened, or it was handed to
 * the store.
 */
public interface LoadListener {

	void onFailed();

	void onOpened();
}
