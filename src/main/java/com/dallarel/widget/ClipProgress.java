/*
 * Draws a nine-patch across the whole view but clips it to a left-hand share of the width equal to
 * the progress, so the bar fills from left to right. setProgress clamps and stores the value and
 * asks for a redraw from any thread; onDraw reads it under the same lock.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;

public class ClipProgress extends View {
	private NinePatchDrawable progressDrawable;
	private int progress;
	private int max;
	private int min;
	
	private Rect rc;
	
	public ClipProgress(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		rc = new Rect(0,0,0,0);
		progress = 0;
		max = 100;
		min = 0;
		progressDrawable = null;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void setDrawable(NinePatchDrawable drawable) {
		progressDrawable = drawable;
	}
	
	public synchronized void setProgress(int value) {
	    // must in range [min, max]
	    int temp = Math.min(max, Math.max(min, value));
	    
		if(progress == temp ) {
			// no need to set
			return ;
		}
		progress = temp;
		// Invalidation must happen on the UI thread, so calls from other threads post it to the
		// view's queue; edit mode skips the thread check.
		if(isInEditMode()) {
		    invalidate();
		} else if(Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
			invalidate();
		} else {
			// not UI Thread.
			post(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			});
		}
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// synchronized, because setProgress() and onDraw() may run on different threads.
		if(rc != null) {
			// Integer maths: width 300, progress 33 and max 100 give 9900 / 100 = 99 visible
			// pixels.
			rc.right = getWidth() * progress / max;
			rc.bottom = getHeight();
			canvas.clipRect(rc, Region.Op.INTERSECT);
		}
		if(progressDrawable != null) {
			progressDrawable.setBounds(0, 0, getWidth(), getHeight());
			progressDrawable.draw(canvas);
		}
		
	}
	
	
}
