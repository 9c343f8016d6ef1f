/*
 * Caps the number of text lines to what fits in the height the parent offers, measured in whole
 * lines after vertical padding.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 解决文本框末尾添加“...”的问题
 * 
 */
public class MultilineEllipseTextView extends TextView {

	public MultilineEllipseTextView(Context context) {
		super(context);
	}

	public MultilineEllipseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultilineEllipseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		// An UNSPECIFIED height carries no limit, so the line cap is left as it is.
		if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
			calculateLines(mHeight);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void calculateLines(int mHeight) {
		int lineHeight = getLineHeight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// Integer division rounds down: height 100, padding 10 and 10, line height 24 gives 80 /
		// 24 = 3 lines; this runs before super.onMeasure so the cap applies to this pass.
		int mLines = (mHeight - paddingTop - paddingBottom) / lineHeight;
		setMaxLines(mLines);
	}
}
