/*
 * A row showing day, place and date that draws its own pressed state. A press sets the content
 * area's background to a highlight drawable. Release or cancel restores white, and a release
 * inside the view's bounds calls performClick so click listeners still fire. The background ids
 * are protected fields, so subclasses can swap them after init.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class FastScanItem extends RelativeLayout {
	protected int backgroundId;
	protected int backgroundFocusId;

	protected TextView txtDay;
	protected TextView txtPlace;
	protected TextView txtDate;
	
	protected View content;

	public FastScanItem(Context context) {
		super(context);
		init();
	}

	public FastScanItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FastScanItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.cell_fast_scan, this);
		txtDay = (TextView) findViewById(R.id.text_day);
		txtPlace = (TextView) findViewById(R.id.text_place);
		txtDate = (TextView) findViewById(R.id.text_date);
		content = findViewById(R.id.fast_scan_content);

		// The normal background is a color resource. It still goes through setBackgroundResource,
		// which accepts color as well as drawable resources.
		backgroundId = R.color.white;
		backgroundFocusId = R.drawable.item_clicked_bg;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
		case MotionEvent.ACTION_UP:
			actionUp(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming here after the
		// press. It also means the base touch handling never runs, so a click comes only from
		// actionUp.
		return true;
	}

	public void focusIt() {
		 content.setBackgroundResource(backgroundFocusId);
	}

	public void unFocusIt() {
		 content.setBackgroundResource(backgroundId);
	}

	private void actionUp(float x, float y) {
		unFocusIt();
		// The bounds test is strict: with width 200, a release at x 250 or at exactly x 0 restores
		// the background but does not click.
		if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
			performClick();
		}
	}
}
