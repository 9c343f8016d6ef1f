/*
 * Adds to a plain TextView a way to ask how wide its current text is drawn in pixels, using the
 * view's own paint so size, font and style match what is shown.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that can tell the width its text takes.
 */
public class BaseTextView extends TextView {

	public BaseTextView(Context context) {
		super(context);
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures the current text with the current paint, without padding.
	 */
	public float getViewWidth() {
		Paint paint = getPaint();
		// The whole text is measured as one line, so wrapping, line breaks and padding do not
		// shorten or widen the result.
		return paint.measureText(getText().toString());
	}
}
