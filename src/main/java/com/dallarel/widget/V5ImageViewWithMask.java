/*
 * Extends V4ImageView and makes its inherited maskImg visible in each of the three constructors,
 * after the superclass constructor has finished.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class V5ImageViewWithMask extends V4ImageView {

	public V5ImageViewWithMask(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		maskImg.setVisibility(VISIBLE);
	}

	public V5ImageViewWithMask(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		maskImg.setVisibility(VISIBLE);
	}

	public V5ImageViewWithMask(Context context) {
		super(context);
		
		maskImg.setVisibility(VISIBLE);
	}


}
