/*
 * A horizontal scroll view that, during touch interception, tells an ancestor whether it may steal
 * the gesture, so that sideways drags stay here and mostly vertical drags go back to the enclosing
 * list. The ancestor is the direct parent unless setRootView supplied a root. A root is only
 * contacted when it is a RefreshListView_Gesture, so any other root makes every request a no-op. A
 * press claims the gesture, a move decides by direction, and release or cancel hands it back.
 * Whether this view itself intercepts is still left to HorizontalScrollView.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	final String TAG = CustomHorizontalScrollView.class.getSimpleName();
	protected float oldX = -1;
	private float oldY = -1;
	protected final float THREADHOLD_X = 0;
	boolean flag = false;

	private View root;

	public CustomHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Raw screen coordinates are used, so distances from the press point do not shift as the
		// content scrolls under the finger.
		final float currentX = ev.getRawX();
		final float currentY = ev.getRawY();
		float disX;
		float disY;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The baseline is set only on press and never updated on move, so every later distance
			// is measured from the original touch point.
			oldX = currentX;
			oldY = currentY;
			if (root == null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				if (root instanceof RefreshListView_Gesture) {

					((RefreshListView_Gesture) root)
							.requestDisallowInterceptTouchEventListView(true);
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			disX = Math.abs(oldX - currentX);
			disY = Math.abs(oldY - currentY);

			// Claims the drag when it is mostly horizontal and past 5 pixels; for example dx 8 and
			// dy 3 claims, while dx 4 leaves the earlier state unchanged.
			if (disX > 5) {
				if (disX > disY) {
					if (root == null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					} else {
						if (root instanceof RefreshListView_Gesture) {
							((RefreshListView_Gesture) root)
									.requestDisallowInterceptTouchEventListView(true);
						}
					}
				}
			}

			// Gives the gesture back once vertical travel passes 10 pixels and beats horizontal
			// travel; for example dx 3 and dy 12 lets the list scroll vertically.
			if (disY > 10 & disY > disX) {
				if (root == null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					if (root instanceof RefreshListView_Gesture) {
						((RefreshListView_Gesture) root)
								.requestDisallowInterceptTouchEventListView(false);
					}
				}
			}
			break;
		// Releases the claim when the finger lifts, so the next gesture starts with the ancestor
		// free to intercept again.
		case MotionEvent.ACTION_UP:
			if (root == null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				if (root instanceof RefreshListView_Gesture) {
					((RefreshListView_Gesture) root)
							.requestDisallowInterceptTouchEventListView(false);
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			if (root == null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				if (root instanceof RefreshListView_Gesture) {
					((RefreshListView_Gesture) root)
							.requestDisallowInterceptTouchEventListView(false);

				}
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Once a root is set, the direct parent is no longer asked at all.
	 */
	public void setRootView(View view) {
		this.root = view;
	}
}
