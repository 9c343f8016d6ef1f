/*
 * A rounded tag label that draws a colored border with a lighter fill behind its centered text,
 * and toggles a selected state when tapped. setBgColor or setTourTagColor turns one RGB value into
 * four opaque colors: a fill and a stroke for each of two looks. onDraw picks one of those looks
 * from the focus and selection flags. A press sets focus, and a release inside the view flips the
 * selection, calls performClick and redraws. In tour-tag mode the text color also switches between
 * white and the stroke color.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dallarel.util.device.DeviceConfig;

public class V4ColorTextViewTag extends TextView {

	private RectF backRect; // 背景框
	private RectF foreRect; // 内前景
	private Paint fillPaint;
	private Paint strokePaint;

	private int focusStrokeColor;
	private int unfocusStrokeColor;
	private int focusBackgroundColor;
	private int unfocusBackgroundColor;
	private int strokeWidth = 2;
	private boolean isTourTag;
	private int conner = 8;
	private boolean isSelected = false;
	private boolean isFocus = false;
	/**
	 * Used by setBgColor in place of any non-positive input or of 0xffffff.
	 */
	private static int COLOR_DEFAULT = 0xff77b732;
	private int dp12 = (int) (12 * DeviceConfig.getDensity());
	private int dp4 = (int) (4 * DeviceConfig.getDensity());

	public V4ColorTextViewTag(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public V4ColorTextViewTag(Context context) {
		super(context);
		init();
	}

	public V4ColorTextViewTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() { 
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		setPadding(dp4, dp4 * 2, dp4, dp4 * 2);
		setGravity(Gravity.CENTER);

	}

	/**
	 * 设置背景色
	 * 
	 * @param color
	 */
	public void setBgColor(int color) {
		// Any int with the alpha top bit set is negative, so 0xff3366cc falls back to the default
		// here while a bare RGB such as 0x3366cc is kept.
		if (color <= 0 || color == 0xffffff){
			color = COLOR_DEFAULT;
		}
		focusStrokeColor = addFF(color);
		unfocusStrokeColor = addFF(color);
	
		// The pressed look blends 30% toward white and the resting look 20%, so the pressed fill
		// is paler.
		focusBackgroundColor = getLightColor(color, 0.3f);
		unfocusBackgroundColor = getLightColor(color, 0.2f);

		unfocusIt();
	}

	public void setTourTagColor(int color) {
		isTourTag = true;
		focusStrokeColor = addFF(color);
		unfocusStrokeColor = getLightColor(color, 0.45f);
		focusBackgroundColor = getLightColor(color, 0.05f);
		unfocusBackgroundColor = getLightColor(color, 0.6f);
		unfocusIt();
	}

	private int getLightColor(int color, float per) {
		// Each channel moves part of the way toward 255, truncated; for example 0x77 (119) with
		// per 0.3 gives 119*0.7 + 76.5 = 159.8, so 159. Any input alpha is discarded.
		int b = (int) ((color & 0xff) * (1 - per) + 255 * per);
		int g = (int) ((color >> 8 & 0xff) * (1 - per) + 255 * per);
		int r = (int) ((color >> 16 & 0xff) * (1 - per) + 255 * per);
		return (0xff << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Keeps the RGB bits and forces alpha to 0xff, so a bare 0xRRGGBB becomes opaque.
	 */
	private int addFF(int color) {
		int b = color & 0xff;
		int g = (color >> 8) & 0xff;
		int r = (color >> 16) & 0xff;
		return (0xff << 24) | (r << 16) | (g << 8) | b;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both rectangles are built once from the measured size and reused on every later draw.
		if (backRect == null) {
			backRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
		if (foreRect == null) {
			// The inset by strokeWidth on each side leaves a 2px ring of the stroke color showing
			// around the fill.
			foreRect = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth,
					getMeasuredHeight() - strokeWidth);
		}
 
		// Pressing shows the opposite of the resting look: a selected tag rests in the focus
		// colors and shows the unfocus colors while held, and an unselected tag does the reverse.
		if (isFocus && isSelected) {
			fillPaint.setColor(unfocusBackgroundColor);
			strokePaint.setColor(unfocusStrokeColor);
		} else if (isFocus && !isSelected) {
			fillPaint.setColor(focusBackgroundColor);
			strokePaint.setColor(focusStrokeColor); 
		} else if (!isFocus && !isSelected) {
			fillPaint.setColor(unfocusBackgroundColor);
			strokePaint.setColor(unfocusStrokeColor); 
		} else if (!isFocus && isSelected) {
			fillPaint.setColor(focusBackgroundColor);
			strokePaint.setColor(focusStrokeColor);
		}
		// strokePaint keeps the default FILL style, so the whole outer rectangle is filled. The
		// fill is then painted over the inset rectangle, with a 2px smaller corner radius.
		canvas.drawRoundRect(backRect, conner, conner, strokePaint);
		canvas.drawRoundRect(foreRect, conner - 2, conner - 2, fillPaint);
		// Called last so the text lands on top of the two painted rectangles.
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int aciton = event.getAction() & MotionEvent.ACTION_MASK;
		float x = event.getX();
		float y = event.getY();
		switch (aciton) {
		case MotionEvent.ACTION_DOWN:
			focusIt();
			break;

		case MotionEvent.ACTION_CANCEL:
			actionCancel();
			break;

		case MotionEvent.ACTION_OUTSIDE:
			unfocusIt();
			break;

		case MotionEvent.ACTION_UP:
			actionUp(x, y);
			break;
		}
		// Returning true for every event keeps this view receiving the rest of the gesture,
		// including the UP that toggles selection.
		return true;
	}

	private void focusIt() {
		isFocus = true; 
		if (isTourTag) {
			setTextColor(Color.WHITE);
		}
		invalidate();
	}

	/**
	 * A cancelled press clears focus without toggling. The tour-tag text color is set back to
	 * match the current selection.
	 */
	private void actionCancel() {
		isFocus = false; 
		if (isTourTag) {
			if (isSelected) {
				setTextColor(Color.WHITE);
			} else {
				setTextColor(focusStrokeColor);
			}
		}
		invalidate();
	}

	private void unfocusIt() {
		isFocus = false; 
		if (isTourTag) {
			setTextColor(focusStrokeColor);
		}
		invalidate();
	}

	/**
	 * Changes selection without calling performClick, so click listeners are not notified.
	 */
	public void setSelection(boolean selected) {
		if (selected) {
			if (isTourTag) {
				setTextColor(Color.WHITE);
			}
			isSelected = true; 
		} else {
			if (isTourTag) {
				setTextColor(focusStrokeColor);
			}
			isSelected = false;
		}
		invalidate();
	}

	@Override
	public boolean isSelected() { 
		return isSelected;
	}

	private void actionUp(float x, float y) {
		isFocus = false;
		// A tap counts only if the release lands strictly inside the view's bounds in local
		// coordinates; a release on the edge or outside only clears focus.
		if (x > 0.0f && y > 0.0f && x < this.getWidth()
				&& y < this.getHeight()) {
			isSelected = !isSelected;
			if (isSelected) {
				if (isTourTag) {
					setTextColor(Color.WHITE);
				}
			} else {
				if (isTourTag) {
					setTextColor(focusStrokeColor);
				}
			}
			// Runs after the toggle, so a listener that reads isSelected() sees the new state.
			performClick();
		}
		invalidate();
	}

	public float getViewWidth() {
		Paint paint = this.getPaint();
		// Adds dp4 on each side, matching the horizontal padding set in init.
		return paint.measureText(getText().toString()) + dp4 * 2;
	}

}
