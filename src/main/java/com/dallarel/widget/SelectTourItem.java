/*
 * A tour-selection row that inflates its layout and marks a press by changing the title's text
 * colour and the background of its wrapper view. The row starts unfocused. A touch-down focuses
 * it, and a release unfocuses it and clicks. A cancel unfocuses it without clicking. The
 * background ids come from setBgColor, and only focusIt and unFocusIt read them.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class SelectTourItem extends RelativeLayout {

	private TextView tvTitle;
	private ImageView iconLock;
	private ImageView iconTeam;
	private int backgroundId;
	private View contentContainer;
	private int backgroundFocusId;
	
	private int backgroundColorFocus;
	private int backgroundColorUnfocus;
	public SelectTourItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SelectTourItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectTourItem(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.v4_cell_select_tour, this);
		tvTitle = (TextView) findViewById(R.id.txt_tour);
		iconLock = (ImageView) findViewById(R.id.lock);
		iconTeam = (ImageView) findViewById(R.id.team);
		contentContainer = findViewById(R.id.item_wrapper);
		// backgroundColorUnfocus is still 0 here, and setBackgroundResource(0) removes the
		// wrapper's background until setBgColor is called and the state changes.
		unFocusIt();
	}

	public void unFocusIt() {
		iconLock.setImageResource(R.drawable.icon_lock_white_40);
		iconTeam.setImageResource(R.drawable.icon_friend_white_40);
		tvTitle.setTextColor(0xffffffff);
		contentContainer.setBackgroundResource(backgroundColorUnfocus);
	}

	public void focusIt() {
		// Both states set the same two icons, so only the text colour and the wrapper background
		// show the press.
		iconLock.setImageResource(R.drawable.icon_lock_white_40);
		iconTeam.setImageResource(R.drawable.icon_friend_white_40);
		tvTitle.setTextColor(0xffb0dbff);
		contentContainer.setBackgroundResource(backgroundColorFocus);
	}

	public void setBackgourndId(int id, int fid) {
		backgroundId = id;
		backgroundFocusId = fid;
	}

	public void setText(String title) {
		tvTitle.setText(title);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final int act = action & MotionEvent.ACTION_MASK;
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;
		case MotionEvent.ACTION_UP:
			unFocusIt();
			// Unlike the sibling rows, the click fires with no check that the release was inside
			// the row.
			performClick();
			break;
		case MotionEvent.ACTION_CANCEL:
			unFocusIt();
			break;
		default:
		}
		return true;
	}

	/**
	 * The values are passed to setBackgroundResource, so they must be resource ids, not ARGB
	 * colour ints.
	 */
	public void setBgColor(int unfocus, int focus) {
		backgroundColorUnfocus = unfocus;
		backgroundColorFocus = focus;
	}
}
