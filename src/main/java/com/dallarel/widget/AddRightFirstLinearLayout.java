/*
 * A LinearLayout subclass that adds no behavior; its three constructors just forward to the
 * matching superclass constructors, so it can be inflated from XML or built in code.
 */
package com.dallarel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("NewApi")
public class AddRightFirstLinearLayout extends LinearLayout{

	public AddRightFirstLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddRightFirstLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddRightFirstLinearLayout(Context context) {
		super(context);
	}
}
