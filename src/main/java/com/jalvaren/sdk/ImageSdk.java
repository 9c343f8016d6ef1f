package com.jalvaren.sdk;

import android.content.Context;

import com.jalvaren.sdk.logic.ImageAdEngine;

/**
 * Image SDK core.
 * 
 */
public class ImageSdk extends ImageAdEngine {

	private static ImageSdk mInstance;

	private ImageSdk(Context context) {
		super(context);
	}

	/**
	 * get sdk Core instance
	 * 
	 * @return the shared instance
	 */
	public static synchronized ImageSdk getInstance(Context context) {
		// Keeps the application context, so the singleton never holds an Activity.
		if (mInstance == null) {
			mInstance = new ImageSdk(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return mInstance;
	}
}
