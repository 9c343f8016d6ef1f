/*
 * Inflates the loading layout into itself, takes MATCH_PARENT in both directions, and copies every
 * visibility change on to its register_pb child.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dallarel.activity.R;

/**
 * 载入中视图的布局
 * 
 */
public class LoadingViewLinearLayout extends LinearLayout {

	private Context mContext = null;
	
	public LoadingViewLinearLayout(Context context) {
		super(context);
		mContext = context;
		setView();
	}
	public LoadingViewLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}
	private void setView() {
		if (mContext != null) {
			LinearLayout.LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			LayoutInflater.from(mContext).inflate(R.layout.helper_loading_view, this);
			// Replaces any layout params given by a parent or XML with MATCH_PARENT in both
			// directions.
			setLayoutParams(lp);
		}
	}
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		View v = findViewById(R.id.register_pb);
		// If the layout has no register_pb, only this layout's visibility changes.
		if (v != null) {
			v.setVisibility(visibility);
		}
	} 
}
