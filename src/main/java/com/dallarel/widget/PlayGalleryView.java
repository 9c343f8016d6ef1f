/*
 * Adds auto-play to the page gallery: a runnable posted on the view's message queue advances one
 * page every 3000 ms until the last item, then stops itself. Any intercepted touch stops playback;
 * haltPlay and continuePlay pause and resume the timer without changing isPlaying.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PlayGalleryView extends PageGalleryView {
	
	private static final int PLAY_INTERVAL = 3000;
	private PlayListener playListener;
	private boolean isPlaying = false;
	private boolean isHalted = false;
	private Runnable playRunnable = new Runnable() {
		
		@Override
		public void run() {
			// e.g. with 3 items on page 2 the next position 3 is out of range, so play stops and
			// reports toEnd.
			int position = getSelectedItemPosition() + 1;
			if(position < getCount()) {
				// A one-page smooth scroll takes 1000 ms, well inside the 3000 ms interval.
				smoothlyScrollToItem(position);
				postDelayed(this, PLAY_INTERVAL);
			} else {
				stopPlay(true);
			}			
		}
	};
	
	public PlayGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayGalleryView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs on every event the parent routes through interception, so the first touch stops
		// play and reports toEnd as false.
		if(isPlaying())
			stopPlay(false);
		return super.onInterceptTouchEvent(ev);
	}	
	
	public void setPlayListener(PlayListener l) {
		playListener = l;
	}
	
	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isHalted() {
		return isHalted;
	}
	
	public void startPlay() {
		if(!isPlaying) {
			isPlaying = true;
			postDelayed(playRunnable, PLAY_INTERVAL);
			if(playListener != null)
				playListener.onPlayStart(this);
		}
	}
	public void stopPlay(boolean toEnd) {
		if(isPlaying) {
			isPlaying = false;
			removeCallbacks(playRunnable);
			if(playListener != null)
				playListener.onPlayStop(this, toEnd);
		}
	}
	public void haltPlay() {
		if(!isHalted) {
			removeCallbacks(playRunnable);
			isHalted = true;
		}
	}
	public void continuePlay() {
		if(isHalted) {
			// Removing first keeps at most one pending post; if play was stopped while halted,
			// nothing is rescheduled.
			removeCallbacks(playRunnable);
			if(isPlaying)
				postDelayed(playRunnable, PLAY_INTERVAL);
			isHalted = false;
		}
	}
	
	public interface PlayListener {
		public void onPlayStart(PlayGalleryView v);
		public void onPlayStop(PlayGalleryView v, boolean toEnd);
	}
}
