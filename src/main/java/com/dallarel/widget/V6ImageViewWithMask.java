/*
 * Extends V4ImageView and makes its inherited cornerImg visible in each of its three constructors,
 * once the superclass constructor has returned.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * V6ImageViewWithMask和V5ImageViewWithMask的唯一区别就是一个显示cornerImg蒙板，一个显示maskImg蒙板。
 */
public class V6ImageViewWithMask extends V4ImageView {

	public V6ImageViewWithMask(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		cornerImg.setVisibility(VISIBLE);
	}

	public V6ImageViewWithMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		cornerImg.setVisibility(VISIBLE);
	}

	public V6ImageViewWithMask(Context context) {
		super(context);
		cornerImg.setVisibility(VISIBLE);
	}

}
