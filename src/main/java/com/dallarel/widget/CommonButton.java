/*
 * Draws a button with an optional icon and text pair, picking a focused or unfocused icon and
 * colour from the pressed state. Constructors run init, which builds the text paint and wires the
 * touch and focus listeners, then read XML attributes. Touch and focus events feed repaint, which
 * sets isPressed, darkens or restores the background and invalidates, so onDraw picks the icons,
 * colours and colour filters from that flag. onMeasure sizes the view from the same icon, text,
 * gap and padding values that onDraw uses for placement.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dallarel.activity.R;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.text.StringUtil;

public class CommonButton extends BaseView {
	/**
	 * MX_SELECTED is built from this value when the class loads, so assigning scale later leaves
	 * the matrix unchanged.
	 */
	protected static float scale = 0.9f;
	/**
	 * A 4x5 colour matrix that multiplies red, green and blue by scale and keeps alpha, so a
	 * channel of 200 becomes 180; MX_UNSELECTED is the identity.
	 */
	protected static final float[] MX_SELECTED = { scale, 0, 0, 0, 0, 0, scale,
			0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, 1, 0 };
	protected static final float[] MX_UNSELECTED = { 1, 0, 0, 0, 0, 0, 1, 0, 0,
			0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * Bit flags tested with & in onDraw and the measure helpers; CENTER is 16 | 32 = 48.
	 */
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int CENTER_HORIZONTAL = 16;
	public static final int TOP = 4;
	public static final int BOTTOM = 8;
	public static final int CENTER_VERTICAL = 32;
	public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;

	protected String text;
	protected Bitmap iconFocused, iconUnfocused;
	protected Paint textPaint;
	protected boolean isPressed;
	protected int gap;// 文字和图之间的距离
	protected int colorFocus = Color.WHITE;
	protected int colorUnfocus = Color.WHITE;
	protected int alignType = CENTER_HORIZONTAL;
	protected int textSize = 20;
	protected int iconFocusedId, iconUnfocusedId;
	protected Paint paint = new Paint();

	public CommonButton(Context context) {
		super(context);
		init(context);
	}

	public CommonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		readAttributeSet(attrs, context);
	}

	public CommonButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		readAttributeSet(attrs, context);
	}

	/**
	 * Attribute indices 0 to 5 are matched by position within the styleable array: size, text,
	 * unfocused colour, focused colour, unfocused icon, focused icon. Runs after init, so
	 * textPaint already exists when setTextSize is called.
	 */
	void readAttributeSet(AttributeSet attrs, Context context) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.com_dallarel_widget_CommonButton);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			if (attr == 0) {
				textSize = a.getDimensionPixelSize(attr, 0);
				setTextSize(textSize);
			} else if (attr == 1) {
				text = a.getString(attr);
			} else if (attr == 3) {
				colorFocus = a.getColor(attr, Color.WHITE);
			} else if (attr == 2) {
				colorUnfocus = a.getColor(attr, Color.WHITE);
			} else if (attr == 5) {
				// A missing resource id returns -1, which leaves the bitmap null, and a null
				// bitmap is treated as having no icon by drawing and measuring.
				iconFocusedId = a.getResourceId(attr, -1);
				if (iconFocusedId != -1) {
					iconFocused = BitmapFactory.decodeResource(getContext()
							.getResources(), iconFocusedId);
				}
			} else if (attr == 4) {
				iconUnfocusedId = a.getResourceId(attr, -1);
				if (iconUnfocusedId != -1) {
					iconUnfocused = BitmapFactory.decodeResource(getContext()
							.getResources(), iconUnfocusedId);
				}
			}
		}
		a.recycle();
	}

	/**
	 * Sets the paint's size from the default textSize of 20; an XML size read afterwards replaces
	 * it.
	 */
	protected void init(Context context) {
		gap = DeviceConfig.getPxByDp(context, 2);
		textPaint = new Paint();
		Typeface font = Typeface.DEFAULT;
		textPaint.setTypeface(font);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		setState();
	}

	/**
	 * Only the first matching alignment bit picks the layout, checked in the order LEFT, RIGHT,
	 * CENTER_HORIZONTAL, TOP, BOTTOM, so CENTER takes the horizontal branch.
	 */
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		Bitmap bmp = isPressed ? iconFocused : iconUnfocused;
		int color = isPressed ? colorFocus : colorUnfocus;
		if (isPressed) {
			textPaint.setColorFilter(new ColorMatrixColorFilter(MX_SELECTED));
			paint.setColorFilter(new ColorMatrixColorFilter(MX_SELECTED));
		} else {
			textPaint.setColorFilter(null);
			paint.setColorFilter(null);
		}

		if ((alignType & LEFT) != 0) {
			if (bmp != null)
				canvas.drawBitmap(bmp, getPaddingLeft(), (getHeight() - bmp
						.getHeight()) / 2, paint);
			if (text != null) {
				textPaint.setColor(color);
				canvas.drawText(text, getPaddingLeft()
						+ (bmp == null ? 0 : bmp.getWidth() + gap),
						getYForPaintText(), textPaint);
			}
		} else if ((alignType & RIGHT) != 0) {
			if (text != null) {
				textPaint.setColor(color);
				canvas.drawText(text, getPaddingLeft(), getYForPaintText(),
						textPaint);
			}
			paint.reset();
			if (bmp != null) {
				canvas.drawBitmap(
						bmp,
						getPaddingLeft() + (text != null ? textPaint
								.measureText(text) + gap : 0),
						(getHeight() - bmp.getHeight()) / 2, paint);
			}
		} else if ((alignType & CENTER_HORIZONTAL) != 0) {
			// Icon and text are centred as one block. Example: width 200, padding 10 each side,
			// text 60, gap 4, icon 40 gives x = (200 - 60 - 20 - 4 - 40) / 2 + 10 = 48, and the
			// text starts at 48 + 4 + 40 = 92.
			if (bmp != null && text != null) {
				textPaint.setColor(color);
				int x = (int) ((getWidth() - textPaint
						.measureText(text) - getPaddingLeft() - getPaddingRight() - gap - getMaxIconWidth()) / 2 + getPaddingLeft());
				int y = ((getHeight() - getMaxIconHeight()-getPaddingBottom()-getPaddingTop()) / 2)+getPaddingTop();
				canvas.drawBitmap(bmp, x, y, paint);
				x = x + gap+getMaxIconWidth();
				y = getYForPaintText();
				canvas.drawText(text, x, y, textPaint);
			} else if (bmp != null && text == null) {
				int x = ((getWidth()-getPaddingLeft()-getPaddingRight() - getMaxIconWidth()) / 2)+getPaddingLeft();
				int y = ((getHeight() - getMaxIconHeight()-getPaddingBottom()-getPaddingTop()) / 2)+getPaddingTop();
				canvas.drawBitmap(bmp, x, y, paint);
			} else if (bmp == null && text != null) {
				textPaint.setColor(color);
				int x = (int) ((getWidth() - textPaint
						.measureText(text) - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft());
				int y = getYForPaintText();
				canvas.drawText(text, x, y, textPaint);
			}
		} else if ((alignType & TOP) != 0) {
			if (bmp != null && text != null) {
				int y = ((getHeight() - getPaddingTop() - getPaddingBottom() - gap
						- getTextHeight() - getMaxIconHeight()) / 2)+getPaddingTop();
				canvas.drawBitmap(bmp,
						(getWidth() - getMaxIconWidth()) / 2, y, paint);

				y = y + getTextHeight() + gap + getMaxIconHeight();
				textPaint.setColor(color);
				canvas.drawText(text, (getWidth() - textPaint.measureText(text))
						/ 2, y, textPaint);
			} else if (bmp != null && text == null) {
				int y = ((getHeight() - getPaddingTop() - getPaddingBottom()- getMaxIconHeight()) / 2)+getPaddingTop();
				canvas.drawBitmap(bmp,
						(getWidth() - getMaxIconWidth()) / 2, y, paint);
			} else if (bmp == null && text != null) {
				textPaint.setColor(color);
				int y = getYForPaintText();
				canvas.drawText(text, (getWidth() - textPaint.measureText(text))
						/ 2, y, textPaint);
			}
		} else if ((alignType & BOTTOM) != 0) {
			if (bmp != null && text != null) {
				textPaint.setColor(color);
				int y = ((getHeight() - getPaddingTop() - getPaddingBottom() - gap
						- getTextHeight() - getMaxIconHeight()) / 2)+getPaddingTop()+getTextHeight();
				canvas.drawText(text, (getWidth() - textPaint.measureText(text))
						/ 2, y, textPaint);
				y = y + gap;
				canvas.drawBitmap(bmp,
						(getWidth() - getMaxIconWidth()) / 2, y, paint);
			}
			if (bmp != null && text == null) {
				int y = ((getHeight() - getPaddingTop() - getPaddingBottom()- getMaxIconHeight()) / 2)+getPaddingTop();
				canvas.drawBitmap(bmp,
						(getWidth() - getMaxIconWidth()) / 2, y, paint);
			} else if (bmp == null && text != null) {
				textPaint.setColor(color);
				int y = getYForPaintText();
				canvas.drawText(text, (getWidth() - textPaint.measureText(text))
						/ 2, y, textPaint);
			}
		}
	}

	

	/**
	 * descent minus ascent, rounded up, plus 2 px. For example, ascent -18.5 and descent 4.9 give
	 * ceil(23.4) + 2 = 26.
	 */
	protected int getTextHeight() {
		int height = 0;
		if (textPaint != null) {
			height = (int) (Math.ceil(textPaint.descent()
					- textPaint.ascent()) + 2);
		}
		return height;
	}

	public void setIconId(int focus, int unfocus) {
		iconFocusedId = focus;
		iconUnfocusedId = unfocus;
		iconFocused = BitmapFactory.decodeResource(getContext().getResources(),
				iconFocusedId);
		iconUnfocused = BitmapFactory.decodeResource(getContext()
				.getResources(), iconUnfocusedId);
		invalidate();
	}

	public void setIcon(Bitmap focus, Bitmap unfocus) {
		iconFocused = focus;
		iconUnfocused = unfocus;
		invalidate();
	}

	/**
	 * Installs both listeners; the touch listener returns false, so the view's own touch handling
	 * and click processing still run.
	 */
	public void setState() {
		setOnFocusChangeListener(myFocusChangeListener);
		setOnTouchListener(myTouchListener);
	}

	OnTouchListener myTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_CANCEL:
				repaint(false, v);
				break;
			case MotionEvent.ACTION_UP:
				repaint(false, v);
				break;
			case MotionEvent.ACTION_DOWN:
				repaint(true, v);
				break;
			}
			return false;
		}
	};

	OnFocusChangeListener myFocusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				repaint(true, v);
			} else {
				repaint(false, v);
			}
		}
	};

	
	void setBackgroundFocus(View v) {
		if (v.getBackground() != null) {
			v.getBackground().setColorFilter(
					new ColorMatrixColorFilter(MX_SELECTED));
			v.setBackgroundDrawable(v.getBackground());
			invalidate();
		}
	}

	void setBackgroundNormal(View v) {
		if (v.getBackground() != null) {
			v.getBackground().clearColorFilter();
			v.setBackgroundDrawable(v.getBackground());
			invalidate();
		}

	}

	public String getText() {
		return text;
	}

	/**
	 * The View passed in is the one that received the event, and its background gets the filter
	 * while this button is redrawn.
	 */
	protected void repaint(boolean p, View v) {
		isPressed = p;
		if (p)
			setBackgroundFocus(v);
		else
			setBackgroundNormal(v);
		invalidate();
	}

	public void setText(String s) {
		text = s;
		invalidate();
	}

	public void setText(int resource) {
		text = StringUtil.getStringRes(resource);
		setText(text);
	}

	protected boolean hasIcon() {
		return iconFocused != null && iconUnfocused != null;
	}

	public int getGap() {
		return gap;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * Only EXACTLY specs use the given size; for AT_MOST and UNSPECIFIED the computed preferred
	 * size is used as is.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		int prefWidth = widthMode == MeasureSpec.EXACTLY ? w : computePrefWidth();
		int prefHeight = heightMode == MeasureSpec.EXACTLY ? h : computePrefHeight();

		setMeasuredDimension(prefWidth, prefHeight);
	}

	/**
	 * Horizontal layouts add icon width, text width and, only when both icons exist, the gap;
	 * vertical layouts take the wider of text and icon. The result is never smaller than the
	 * background's intrinsic width.
	 */
	private int computePrefWidth() {
		int width = 0;
		if (text == null && iconFocused == null && iconUnfocused == null) {
			if (this.getBackground() != null) {
				width = this.getBackground().getIntrinsicWidth();
			}
		} else {
			if (((alignType & LEFT) != 0) || ((alignType & RIGHT) != 0)
					|| ((alignType & CENTER_HORIZONTAL) != 0)) {
				width = getPaddingLeft() + getPaddingRight() + getMaxIconWidth();
				if (text != null) {
					width = (int) (width + textPaint.measureText(text));
					if (hasIcon()) {
						width = width + gap;
					}
				}
			} else {
				if (text != null) {
					width = (int) Math.max(textPaint.measureText(text), getMaxIconWidth()) + getPaddingLeft() + getPaddingRight();
				} else {
					width = getMaxIconWidth() + getPaddingLeft() + getPaddingRight();
				}
			}
			width = Math.max(width, this.getBackground() != null ? this
					.getBackground().getIntrinsicWidth() : 0);

		}

		return width;
	}

	/**
	 * Uses the larger of the two icons, so the layout does not shift when the pressed state swaps
	 * icons.
	 */
	protected int getMaxIconWidth() {
		return Math.max(iconFocused == null ? 0 : iconFocused.getWidth(),
				iconUnfocused != null ? iconUnfocused.getWidth() : 0);
	}

	protected int getMaxIconHeight() {
		return Math.max(iconFocused == null ? 0 : iconFocused.getHeight(),
				iconUnfocused == null ? 0 : iconUnfocused.getHeight());
	}

	/**
	 * For TOP or BOTTOM with text: padding plus icon height plus gap plus text height, so a 40 px
	 * icon, gap 4, text 26 and padding 8 give 78.
	 */
	private int computePrefHeight() {
		int height = 0;
		if (text == null && iconFocused == null && iconUnfocused == null) {
			if (this.getBackground() != null) {
				height = this.getBackground().getIntrinsicHeight();
			}
		} else {
			height = getPaddingBottom()
					+ getPaddingTop() + getMaxIconHeight();
			if (((alignType & TOP) != 0) || ((alignType & BOTTOM) != 0)) {
				height = height + gap;
			}
			if (text != null) {
				if (((alignType & LEFT) != 0) || ((alignType & RIGHT) != 0)
						|| ((alignType & CENTER_HORIZONTAL) != 0)) {
					// Horizontal layouts place icon and text side by side, so the taller one counts.
					height = getPaddingBottom() + getPaddingTop()
							+ Math.max(getMaxIconHeight(), getTextHeight());
				} else {
					height = height + getTextHeight();
				}
			}
			height = Math.max(height, this.getBackground() != null ? this
					.getBackground().getIntrinsicHeight() : 0);
		}
		return height;
	}

	/**
	 * Takes effect on the next draw, since no invalidate is issued here.
	 */
	public void setTextColor(int focus, int unfocus) {
		this.colorFocus = focus;
		this.colorUnfocus = unfocus;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		this.textPaint.setTextSize(textSize);
	}

	public int getAlignType() {
		return alignType;
	}

	public void setAlignType(int alignType) {
		this.alignType = alignType;
	}

	public void setShadowLayer(float radius, float dx, float dy,
			int shadowColor) {
		if (textPaint != null) {
			textPaint.setShadowLayer(radius, dx, dy, shadowColor);
		}
	}

	/**
	 * Returns the baseline that centres the text box inside the padding. Example: height 100, no
	 * padding, text height 30, descent 6 gives (100 - 30) / 2 + 30 - 6 = 59.
	 */
	protected int getYForPaintText() {
		int height = getTextHeight();
		return  ((getHeight()- height-getPaddingBottom()-getPaddingTop()) / 2) +getPaddingTop()+ height
				- (int) textPaint.descent();
	}
	
	/**
	 * From Honeycomb the whole view's alpha is set; before it, only the icon paint's alpha
	 * changes, because View.setAlpha is not available there.
	 */
	public void setButtonEnable(boolean enable){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			if (enable){
				this.setAlpha(1);
			}else{
				this.setAlpha(0.5f);
			}
		else
		{
			if (enable)
				paint.setAlpha(255);
			else
				paint.setAlpha(125);
			postInvalidate();
		}
	}
}
