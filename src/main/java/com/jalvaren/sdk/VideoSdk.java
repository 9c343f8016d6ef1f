/*
 * Process-wide singleton that keeps a set of video-ad listeners and ties the play-state receiver's
 * lifetime to that set. The first listener added registers the receiver, and removing the last one
 * unregisters it. Completion broadcasts arrive through PlayStateReceiver, which calls
 * notifyVideoPlayComplete to pass the Bundle to a copy of the listeners on a new thread.
 */
package com.jalvaren.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.jalvaren.sdk.logic.VideoAdEngine;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Video SDK core.
 * 
 */
public class VideoSdk extends VideoAdEngine {

	/**
	 * A HashSet, so adding the same listener twice keeps one entry and it is notified once.
	 */
	private final HashSet mAdListeners;
	private static VideoSdk mInstance;
	private PlayStateReceiver mReciver;
	
	

	private VideoSdk(Context context) {
		super(context);
		mContext = context;
		mAdListeners = new HashSet();
	}

	/**
	 * get sdk Core instance
	 * 
	 * @return the shared instance
	 */
	public static synchronized VideoSdk getInstance(Context context) {
		if (mInstance == null) {
			// The first caller's context is kept for the singleton's whole life; contexts passed
			// later are ignored.
			mInstance = new VideoSdk(context);
		}
		return mInstance;
	}

	final void notifyVideoPlayComplete(Bundle bundle) {
		// Snapshotting lets listeners be added or removed while the worker thread iterates,
		// without touching the set it reads.
		final ArrayList list = new ArrayList(mAdListeners);
		PlayCompleteNotifier runnable = new PlayCompleteNotifier(this, list,
				bundle);
		Thread s = new Thread(runnable);
		s.start();
	}

	private void register() {
		if (mReciver == null) {
			mReciver = new PlayStateReceiver(this, (byte) 0);
			IntentFilter intentfilter = new IntentFilter();
			intentfilter.addAction("com.jalvaren.sdk.vedio.play.state");
			// Android 13 and later require an export flag; NOT_EXPORTED accepts only this app's
			// broadcasts. Before that, a signature permission that only this app holds does the same.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mReciver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mReciver, intentfilter,
						mContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}

	private void unregister() {
		if (mReciver != null) {
			mContext.unregisterReceiver(mReciver);
			mReciver = null;
		}
	}
	
	/*
	 * add OnAppcoachVideoAdListener
	 */
	public void addOnAppcoachVideoAdListener(OnAppcoachVideoAdListener listener) {
		if (mAdListeners.size() == 0) {
			register();
		}
		mAdListeners.add(listener);
	}
	
	
	/**
	 *  delete OnAppcoachVideoAdListener
	 */
	public void removeOnAppcoachVideoAdListener(
			OnAppcoachVideoAdListener listener) {
		mAdListeners.remove(listener);
		// Removing from an already empty set still calls unregister(), which does nothing once
		// mReciver is null.
		if (mAdListeners.size() <= 0) {
			unregister();
		}
	}

	
}
