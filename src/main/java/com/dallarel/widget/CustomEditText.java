/*
 * Passes two events the activity cannot easily see on to optional listeners, each held in its own
 * field. The back key is caught before the input method acts on it, and the listener is told on
 * key up. The layout callback runs after each layout pass, once the platform has placed the view.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listeners when the back key closes the soft keyboard over it, and
 * when it is laid out anew (it grows or shrinks as lines are typed).
 */
public class CustomEditText extends EditText {

	public interface OnKeyBackListener {
		void onKeyBack();
	}

	public interface OnEditLayoutChangeListener {
		void onEditLayoutChange(boolean changed, int left, int top, int right, int bottom);
	}

	private OnKeyBackListener onKeyBackListener;
	private OnEditLayoutChangeListener onEditLayoutChangeListener;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnKeyBackListener(OnKeyBackListener listener) {
		this.onKeyBackListener = listener;
	}

	public void setOnEditLayoutChangeListener(OnEditLayoutChangeListener listener) {
		this.onEditLayoutChangeListener = listener;
	}

	// The back key that hides the keyboard goes to the view before the activity sees it.
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back arrives here as both down and up; only the up is passed on, so one press calls
		// onKeyBack once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& onKeyBackListener != null) {
			onKeyBackListener.onKeyBack();
		}
		// The key still goes to the superclass, so the keyboard closes as usual after the listener
		// has run.
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The listener runs after super so the bounds it gets are already applied; it is called on
		// every pass, including those with changed false.
		super.onLayout(changed, left, top, right, bottom);
		if (onEditLayoutChangeListener != null) {
			onEditLayoutChangeListener.onEditLayoutChange(changed, left, top, right, bottom);
		}
	}
}
