/*
 * A LinearLayout whose onMeasure has an empty body, so LinearLayout's own measuring of itself and
 * its children is skipped.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqLinearLayout extends LinearLayout{
	public EqLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EqLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }
}
