/*
 * A full-page status view that inflates its own layout and holds three panels, for failure,
 * progress and empty. It starts on the failure panel, and showEmptyView swaps to the empty panel.
 * A tap on the icon is passed to whatever ErrorPageCallback was set through setCallback.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class ErrorPageLayout extends RelativeLayout {

	private ImageView ivIcon;
	private ImageView ivEmpty;
	private TextView tvReuslt;
	private TextView tvEmpty;
	private TextView tvAction;
	private LinearLayout errorFail;
	private LinearLayout errorProgress;
	private LinearLayout errorEmpty;

	public ErrorPageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public ErrorPageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ErrorPageLayout(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Replaces any earlier callback. Passing null makes icon taps do nothing.
	 */
	public void setCallback(ErrorPageCallback cb) {
		this.callback = cb;
	}
	
	public interface ErrorPageCallback {
		void iconClick();
	}
    
    private ErrorPageCallback callback;
	
	private void init() {
		LayoutInflater inflater = 
    			LayoutInflater.from(getContext());
    	inflater.inflate(R.layout.errorpage_layout,this);
    	ivIcon = (ImageView) findViewById(R.id.errorpage_icon);	
    	tvReuslt = (TextView) findViewById(R.id.errorpage_result);
    	tvAction = (TextView) findViewById(R.id.errorpage_action);
    	errorFail = (LinearLayout) findViewById(R.id.errorpage_ll_fail);
    	errorProgress = (LinearLayout) findViewById(R.id.errorpage_ll_pb);
    	errorEmpty = (LinearLayout) findViewById(R.id.errorpage_ll_empty);
    	errorEmpty.setVisibility(View.GONE);
    	errorProgress.setVisibility(View.GONE);
    	errorFail.setVisibility(View.VISIBLE);
    	// Passing null still makes the layout clickable, so taps on its blank area are consumed
    	// here instead of reaching views beneath it.
    	this.setOnClickListener(null);
    	
    	ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (callback != null) callback.iconClick();
			}
		});
	}
	
	/**
	 * No method in this class brings the failure or progress panel back once this has run.
	 */
	public void showEmptyView() {
		errorProgress.setVisibility(View.GONE);
		errorFail.setVisibility(View.GONE);
		errorEmpty.setVisibility(View.VISIBLE);
	}
	
}
