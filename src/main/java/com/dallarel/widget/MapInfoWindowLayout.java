/*
 * Caps the layout's height at the size in its parent's height spec while letting content be
 * shorter.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MapInfoWindowLayout extends RelativeLayout {

	public MapInfoWindowLayout(Context context) {
		super(context);
		
	}

	public MapInfoWindowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	
	}

	public MapInfoWindowLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		
		 // An exact 500 becomes at most 500, so 300-tall content measures 300.
		 int heightSpecSize =View.MeasureSpec.getSize(heightMeasureSpec);
	        
        // 高度最多为给定的大小
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSpecSize,
                View.MeasureSpec.AT_MOST));
	}
	

}
