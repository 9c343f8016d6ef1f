/*
 * A RelativeLayout that passes its width spec as the height spec too, so it comes out as high as
 * it is wide and lays out its children in that square.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout as high as it is wide: its height follows the width its parent gives it.
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// E.g. an exact 300 pixel width gives a 300 pixel height; the parent's height spec is
		// never read.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
