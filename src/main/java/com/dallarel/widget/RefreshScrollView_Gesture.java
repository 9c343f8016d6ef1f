/*
 * Puts a ScrollView inside the refresh container and adapts it to the parent's hooks for building
 * content, triggering a refresh and checking readiness. initContentView inflates the scroll view
 * and registers it as contentView. isReadyToMove allows a pull only when the scroll view is at its
 * top. A refresh is passed to the OnRefreshListener, if one is set. Completing a refresh resets
 * the header and scrolls back to the top, while failing only resets the header.
 */
package com.dallarel.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dallarel.activity.R;

public class RefreshScrollView_Gesture extends
				AbstractRefreshListView implements AdapterRefreshAndMore.RequestRefreshListener{

	protected ScrollView scrollView;
	protected OnRefreshListener onRefreshListener;

	
	public RefreshScrollView_Gesture(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RefreshScrollView_Gesture(Context context) {
		super(context);
	}

	/**
	 * The context is cast to Activity to reach its layout inflater, so this view must be created
	 * with an Activity context. Inflating with a null root drops the layout's own params, so
	 * full-size params are supplied on addView.
	 */
	void initScrollView(){
		scrollView = (ScrollView) ((Activity)context).getLayoutInflater().inflate(R.layout.waterfall_scroll, null);
		scrollView
				.setFadingEdgeLength(0);
		scrollView.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);
		addView(scrollView, lp);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	@Override
	public void backToTheTop() {
		// The null check keeps this a no-op if it is called before initContentView has built the
		// scroll view.
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}
	
	@Override
	public void onRefreshComplete() {
		resetHeader();
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	@Override
	public void onRefreshFailed() {
		resetHeader();
	}

	
	public OnRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	@Override
	protected void initContentView() {
		initScrollView();
		contentView = scrollView;
	}

	@Override
	protected void refresh() {
		// With no listener set, the pull still finishes but nothing is loaded.
		if(null != onRefreshListener) {
			onRefreshListener.onRefresh();
		}
	}

	@Override
	protected boolean isReadyToMove() {
		// The result is true only when the scroll offset is exactly 0. For example, getScrollY()
		// of 0 gives true and 5 gives false, so a pull-down starting mid-content just scrolls the
		// content.
		boolean is_ready_to_move = false;
		int scrolledY = 0; 
		scrolledY = scrollView.getScrollY();
		if (0 == scrolledY) {
			is_ready_to_move = true;
		}
		
		return is_ready_to_move;
	}

	@Override
	public void resetUi() {
		resetHeader();
	}

	public interface OnRefreshListener {
		public abstract void onRefresh();
	}
	
}
