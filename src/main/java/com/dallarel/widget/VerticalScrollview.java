/*
 * A ScrollView that, while isEditReuqest is true (the default), never intercepts touches from its
 * children and consumes all touches it gets itself. Setting the flag false restores plain
 * ScrollView behavior.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView {

	private boolean isEditReuqest = true;
	public VerticalScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VerticalScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalScrollview(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (!isEditReuqest){
			result = super.onInterceptTouchEvent(ev);
		}else{
			int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// DOWN and CANCEL still reach the ScrollView's own touch handling. Returning false
				// leaves the gesture with the child.
				super.onTouchEvent(ev);
				break;

			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(ev);
				break;
			} 
		} 

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In edit mode the event is still passed to the superclass, but true is returned whatever
		// it reports.
		boolean result = true;
		if (!isEditReuqest){
			result = super.onTouchEvent(ev);
		}else{  
		super.onTouchEvent(ev);
		}
		return result;
	}

	public boolean isEditReuqest() {
		return isEditReuqest;
	}

	public void setEditReuqest(boolean isEditReuqest) {
		this.isEditReuqest = isEditReuqest;
	}

}
