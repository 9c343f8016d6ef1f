/*
 * Inflates a row layout into this RelativeLayout and turns raw touches into clicks. Because
 * onTouchEvent consumes every event, the view keeps receiving the rest of a gesture after
 * ACTION_DOWN, and a release inside the view's own bounds calls performClick so any click listener
 * fires.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;

public class CellItinerary extends RelativeLayout {

	protected int backgroundId;
	protected int backgroundFocusId;
	private View content;

	public CellItinerary(Context context) {
		super(context);
		init();
	}

	public CellItinerary(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CellItinerary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called last by every constructor, so the inflated children and content exist before any
	 * caller can use them.
	 */
	private void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.cell_itinerary_item_new, this);
        content = findViewById(R.id.content);

		backgroundFocusId = R.color.white;
		backgroundId = R.color.white;
	}
	
	/**
	 * Returns true for every action, including ones not handled, so parent views never get this
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	int action = event.getAction() & MotionEvent.ACTION_MASK;
    	float x = event.getX();
    	float y = event.getY();
    	switch(action) {
    	case MotionEvent.ACTION_DOWN:
    		focusIt();
    		break;
    	case MotionEvent.ACTION_MOVE:
    		break;
    	case MotionEvent.ACTION_UP:
    		actionUp(x, y);
    		break;
    	case MotionEvent.ACTION_CANCEL:
    		unFocusIt();
    		break;
    	}
    	return true;
	}
	
	public void unFocusIt() {
	}
	
	private void focusIt() {
	}
	
	/**
	 * Bounds are strict: with width 300 and height 80, a release at (150, 20) clicks, while (0,
	 * 20) or (310, 20) only unfocuses.
	 */
	private void actionUp(float x, float y) {
		unFocusIt();
		if (x > 0 && y > 0 && x < this.getWidth() && y < this.getHeight()) {
			performClick();
		}
	}
	
	public void setBackgourndId(int id, int fid) {
		backgroundId = id;
		backgroundFocusId = fid;
	}
}
