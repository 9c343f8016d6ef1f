/*
 * Static helpers for view animation and image prefetching. timeAnim wraps a TimeAnimator whose
 * listener adds up frame deltas and reports progress until a duration is reached. fadeVisibility
 * posts a FadeRunnable to the view and records it in fadeMap, so a later call for the same view
 * either skips an identical pending change or cancels a conflicting one before it runs. The
 * runnable drops its map entry, applies the visibility and starts an alpha animation from
 * fadeAnim. loadImage asks the shared image loader to fetch a URL unless the disk cache already
 * holds it, using DEF_OPTIONS when no options are given.
 */
package com.dallarel.display;

import android.animation.Animator;
import android.animation.TimeAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.tornerex.app.imageloader.core.TornerexDisplayOptions;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class Display {
	public static interface TimeAnimCallback {
		/*
		 * elapsedMills accumulates from 0 and is clamped to duration
		 * once the animation ends
		 */
		public void onProgress(Animator animator, long elapsedMills, long duration);
	}
	
	/**
	 * Elapsed time comes only from the summed deltas; totalTime is ignored.
	 */
	private static class TimeAnimListener implements TimeAnimator.TimeListener {
		private TimeAnimCallback callback;
		private int duration;
		private long t = 0;
		
		public TimeAnimListener(TimeAnimCallback callback, int duration) {
			this.callback = callback;
			this.duration = duration;
		}

		@Override
		public void onTimeUpdate(TimeAnimator animation, long totalTime,
				long deltaTime) {
			// Negative deltas count as zero, so the reported elapsed time never goes down.
			if (deltaTime <= 0) deltaTime = 0;
			t += deltaTime;
			// A negative duration turns off the end check, so t grows until the animator is
			// stopped from outside. With duration 300 and 16 ms frames, t reaches 304 on the 19th
			// frame, is clamped to 300, the animator ends and the callback gets 300 of 300.
			if (duration >= 0 && t >= duration) {
				t = duration;
				animation.end();
			}
			if (callback != null) {
				callback.onProgress(animation, t, duration);
			}
		}
	}
	
	private static class FadeRunnable implements Runnable{
		private View view;
		private int visibility;
		private long duration;
		
		public FadeRunnable(View anim, int visibility, long duration) {
			this.view = anim;
			this.visibility = visibility;
			this.duration = duration;
		}
		
		@Override
		public void run() {
			// The entry is removed first so a later fadeVisibility call for this view can schedule
			// again; if the view already has the target visibility, no fade plays.
			fadeMap.remove(view);
			if (visibility != view.getVisibility()) {
				view.clearAnimation();
				view.setVisibility(visibility);
				view.startAnimation(fadeAnim(visibility, duration));
			}
		}
	}
	
	/**
	 * Weak keys and weak values, so this map keeps neither a view nor a runnable alive.
	 */
	private static WeakHashMap<View, WeakReference<FadeRunnable>> fadeMap = 
			new WeakHashMap<View, WeakReference<FadeRunnable>>();
	
	public static void loadImage(String url, TornerexDisplayOptions option) {
		// A null url skips the cache lookup and is still handed to the loader.
		if (url == null || TornerexImageLoader.getInstance().getDiskCache().get(url) == null) {
			TornerexImageLoader.getInstance().loadImage(url, null, 
					option == null ? DEF_OPTIONS : option, null, null);
		}
	}
	
	public static Animator timeAnim(TimeAnimCallback callback, int duration) {
		TimeAnimator tA = new TimeAnimator();
		tA.setTimeListener(new TimeAnimListener(callback, duration));
		return tA;
	}
	
	public static void fadeVisibility(View view, int visibility) {
		// Defaults to a 400 ms fade.
		fadeVisibility(view, visibility, 400);
	}
	
	public static void fadeVisibility(View view, int visibility, int duration) {
		if (view == null) return;
		
		FadeRunnable r = null;
		if (fadeMap.containsKey(view)) {
			// The weak value may already be cleared, in which case r stays null and the view is
			// treated as having no pending fade.
			r = fadeMap.get(view).get();
		}
		
		// A pending fade to the same visibility makes this call a no-op; a pending fade to another
		// visibility is cancelled, so only the latest request takes effect.
		if (r != null) {
			if (r.visibility == visibility)
				return;
			else {
				view.removeCallbacks(r);
				fadeMap.remove(view);
			}
		}
		
		// Compared against the current visibility, so after a cancel a request matching the
		// present state posts nothing: a VISIBLE view with a pending GONE, then a VISIBLE request,
		// loses the GONE runnable and gets no new one.
		if (view.getVisibility() != visibility) {
			r = new FadeRunnable(view, visibility, duration);
			fadeMap.put(view, new WeakReference<FadeRunnable>(r));
			view.post(r);
		}
	}
	
	/*
	 * animation method
	 */
	private static Animation fadeAnim(int visiblity, long duration) {
		Animation anim = null;
		// Any value other than VISIBLE, such as INVISIBLE or GONE, fades out from alpha 1 to 0.
		if (visiblity == View.VISIBLE) {
			anim = new AlphaAnimation(0, 1);
		} else {
			anim = new AlphaAnimation(1, 0);
		}
		anim.setDuration(duration);
		return anim;
	}
	
	public static void rotate(View view, float start, float to) {
		// Rotates about the view's centre over 500 ms; fillAfter keeps the final angle once the
		// animation ends.
		view.startAnimation(rotateAnim(start, to, 500));
	}
	
	private static Animation rotateAnim(float start, float to, final int duaration){
		RotateAnimation anim = new RotateAnimation(start, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duaration);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * Used by loadImage when the caller passes null options.
	 */
	public static final TornerexDisplayOptions DEF_OPTIONS = new TornerexDisplayOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.build();
}
