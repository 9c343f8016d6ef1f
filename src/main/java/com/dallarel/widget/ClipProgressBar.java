/*
 * Wraps one ClipProgress child in a RelativeLayout and configures it from XML attributes: a
 * nine-patch drawable, a starting progress and four margins. Progress reads and writes pass
 * straight through to the child. The Context-only constructor reads no attributes, so its margins
 * stay zero and no drawable is set.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;

public class ClipProgressBar extends RelativeLayout {
	private ClipProgress progress;

	/** Default margin around progress */
	private int bottomGap, topGap, rightGap, leftGap;
	
	public ClipProgressBar(Context context) {
		super(context);
		init();
	}
	
	public ClipProgressBar(Context context,AttributeSet attrs){
		super(context, attrs);
		init();
		readAttrs(context, attrs);
	}

	public ClipProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttrs(context, attrs);
	}
	
	private void init() {
	    bottomGap = topGap = rightGap = leftGap = 0;
	    progress = new ClipProgress(getContext());
	    addView(progress);
	}
	
	private void readAttrs(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(
				attrs,
				R.styleable.com_dallarel_widget_ClipProgressBar);
		int n = a.getIndexCount();
		for(int i=0; i<n; i++) {
			int attr = a.getIndex(i);
			switch(attr) {
			// Case values are indexes into the styleable array, so they must follow the order in
			// which its attributes are declared; the drawable must be a nine-patch or the cast
			// fails.
			case 0:
				progress.setDrawable((NinePatchDrawable) a.getDrawable(attr));
				break;
			case 1:
				setProgress(a.getInt(attr, 0));
				break;
			case 2:
			    topGap = a.getDimensionPixelSize(attr, 0);
			    break;
			case 3:
			    bottomGap = a.getDimensionPixelSize(attr, 0);
			    break;
            case 4:
                leftGap = a.getDimensionPixelSize(attr, 0);
                break;
            case 5:
                rightGap = a.getDimensionPixelSize(attr, 0);
                break;
			}
		}
		
		a.recycle();
		
		// The cast holds because addView in init gave the child RelativeLayout params;
		// requestLayout applies the new margins.
		RelativeLayout.LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.setMargins(leftGap, topGap, rightGap, bottomGap);
        progress.requestLayout();
	}
	
	public synchronized void setProgress(int value) {
		progress.setProgress(value);
	}
	
	public int getProgress() {
	    return progress.getProgress();
	}

	
	
}
