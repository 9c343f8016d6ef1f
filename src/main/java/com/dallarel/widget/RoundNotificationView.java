/*
 * Draws a count badge: a white backing shape with a gradient-filled circle or rounded pill inside
 * it, and centred bold text on top. computePrefWidth and computePrefHeight size the view from
 * radius, gap and text width, and the width step switches the shape to a pill when the text is too
 * wide for the circle. XML attributes and setters fill the fields that onMeasure and onDraw read.
 * blank reserves extra height below the shape.
 */
package com.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dallarel.activity.R;

@TargetApi(11)
public class RoundNotificationView extends BaseView {
	
	protected int radius; // 圆的半径
	protected String text; // 文字内容
	protected int textSize; // 文字大小
	protected Paint paint = new Paint();
	protected Paint textPaint;
	/**
	 * computePrefWidth only ever sets this to false, when the text is wider than radius plus gap.
	 */
	protected boolean isRound = true;
	/**
	 * Pixels kept free below the shape: the preferred height adds it, and drawing lifts the centre
	 * by half of it.
	 */
	protected int blank = 10;
	protected int gap; // 间隔
	protected int textColor;
	protected int circusStartColor;
	protected int circusEndColor;
	/**
	 * Created on the first draw from that draw's centre, radius and colours, then reused on every
	 * later draw.
	 */
	private LinearGradient linearGradient = null;
	protected RectF rc0;
	protected RectF rc1;
	
	public RoundNotificationView(Context context) {
		super(context);
		init();
	}
	
	public RoundNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		readAttributeSet(attrs, context);
	}
	
	public RoundNotificationView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		init();
		readAttributeSet(attrs, context);
	}
	
	protected void init() {
		text = "1";
		textPaint = new Paint();
		Typeface font = Typeface.DEFAULT;
		// setLayerType exists only from API 11, hence the version guard that matches
		// @TargetApi(11).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		textPaint.setTypeface(font);
		textPaint.setAntiAlias(true);
		rc0 = new RectF();
		rc1 = new RectF();
	}
	
	/**
	 * 读取XML控件属性
	 *
	 * @param attrs
	 */
	void readAttributeSet(AttributeSet attrs, Context context) {
		// 获取相关属性值
		TypedArray a = context.obtainStyledAttributes(attrs,
						R.styleable.com_dallarel_widget_RoundNotificationView);
		// Only attributes present in the XML are visited, and getIndex gives each one's styleable
		// index; absent ones keep their field defaults, such as the text set in init.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int at = a.getIndex(i);
			if (at == 0) {
				textSize = a.getDimensionPixelSize(i, 0);
				this.setTextSize(textSize);
			} else if (at == 1) {
				text = a.getString(i);
			} else if (at == 2) {
				circusStartColor = a.getColor(i, Color.WHITE);
			} else if (at == 3) {
				circusEndColor = a.getColor(i, Color.WHITE);
			} else if (at == 5) {
				gap = a.getDimensionPixelSize(i, 0);
			} else if (at == 6) {
				textColor = a.getColor(i, Color.WHITE);
			} else if (at == 4) {
				radius = a.getDimensionPixelSize(i, 0);
			}
		}
		a.recycle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int prefWidth;
		int prefHeight;
		
		// Exact specs are honoured; AT_MOST and UNSPECIFIED both take the preferred size, with no
		// clamp to the parent's limit.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			prefWidth = widthSpecSize;
		} else {
			prefWidth = computePrefWidth();
		}
		
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			prefHeight = heightSpecSize;
		} else {
			prefHeight = computePrefHeight();
		}
		
		setMeasuredDimension(prefWidth, prefHeight);
	}
	
	/**
	 * Example with no padding, radius 8, gap 2 and text 30 px wide: 30 > 10, so the shape becomes
	 * a pill, charWidth is 20 and width is 2*10+20 = 40. Text 6 px wide keeps the circle at width
	 * 20.
	 */
	private int computePrefWidth() {
		int width;
		if (text != null) {
			width = (int) (getPaddingLeft() + getPaddingRight()
						   + textPaint.measureText(text));
			int charWidth = 0;
			if (width > radius + gap) {
				isRound = false;
				charWidth = width - radius - gap;
			}
			width = 2 * (radius + gap) + charWidth;
		} else {
			width = 2 * radius + 2 * gap;
		}
		return width;
	}
	
	/**
	 * Example: text height 16, radius 8, gap 2 gives max(16, 20) + blank 10 = 30; only the text
	 * branch adds blank.
	 */
	private int computePrefHeight() {
		int height;
		if (text != null) {
			height = this.getTextHeight();
			height = Math.max(height, 2 * radius + 2 * gap) + blank;
		} else {
			height = 2 * radius + 2 * gap;
		}
		
		return height;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int x = getWidth() / 2;
		int y = getHeight() / 2 - blank / 2;
		
		//底圆圈
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		if (isRound) {
			canvas.drawCircle(x, y, radius + gap, paint);
		} else {
			rc0.left = 0;
			rc0.top = 0;
			rc0.right = this.getWidth();
			rc0.bottom = this.getHeight() - blank;
			// The pill fills the view above the blank strip, with corner radius radius + gap/2.
			canvas.drawRoundRect(rc0, radius + gap / 2, radius + gap / 2, paint);
		}
		//圆圈
		paint.reset();
		paint.setColor(0xffff7f00);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (linearGradient == null) {
			// The gradient runs vertically, from circusStartColor at the bottom of the circle to
			// circusEndColor at its top.
			linearGradient = new LinearGradient(x + radius / 2, y + radius, x + radius / 2, y - radius,
												circusStartColor, circusEndColor, Shader.TileMode.CLAMP);
		}
		paint.setShader(linearGradient);
		if (isRound) {
			canvas.drawCircle(x, y, radius, paint);
		} else {
			// The inner pill is inset by gap on every side, which leaves a white border of that
			// width.
			rc1.left = gap;
			rc1.top = gap;
			rc1.right = this.getWidth() - gap;
			rc1.bottom = this.getHeight() - blank - gap;
			canvas.drawRoundRect(rc1, radius, radius, paint);
		}
		
		// 文字
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		Typeface font = Typeface.DEFAULT_BOLD;
		textPaint.setTypeface(font);
		if (text == null) {
			return;
		}
		x = (int) (((this.getWidth() - textPaint.measureText(text) - getPaddingLeft() - getPaddingRight()) / 2)
				   + getPaddingLeft());
		y = getYForPaintText();
		canvas.drawText(text, x, y, textPaint);
	}
	
	/**
	 * Puts the text box in the middle of the padded height, turns its bottom into a baseline by
	 * subtracting descent, then lifts it by blank/2 to match the shape.
	 */
	protected int getYForPaintText() {
		int textHeight = getTextHeight();
		
		return (getHeight() - textHeight - getPaddingBottom() - getPaddingTop())
			   / 2 + getPaddingTop() + textHeight - (int) (textPaint.descent()) - blank / 2;
	}
	
	protected int getTextHeight() {
		int result = 0;
		if (textPaint != null) {
			// Ascent is negative, so this is the full line height plus 2 px; it is 0 while
			// textPaint is null.
			result = (int) (2 + Math.ceil(textPaint.descent() - textPaint.ascent()));
		}
		return result;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public int getTextSize() {
		return this.textSize;
	}
	
	/**
	 * onDraw sets the paint's size from this field again on every draw.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		this.textPaint.setTextSize(this.textSize);
	}
	
	public String getText() {
		return this.text;
	}
	
	/**
	 * Requests layout as well as a redraw, because the preferred width depends on the text.
	 */
	public void setText(String text) {
		this.text = text;
		requestRepaint();
	}
	
	public int getRadius() {
		return this.radius;
	}
	
	/**
	 * setRadius, setGap, setCircusColor and setTextColor only store values; call requestRepaint to
	 * re-measure and redraw.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	public void setCircusColor(int startColor, int endColor) {
		circusStartColor = startColor;
		circusEndColor = endColor;
	}
	
	public int getGap() {
		return this.gap;
	}
	
	public void setGap(int gap) {
		this.gap = gap;
	}
	
	public void requestRepaint() {
		this.requestLayout();
		this.invalidate();
	}
	
	/**
	 * false leaves the typeface unchanged, and onDraw sets the bold default on every draw anyway.
	 */
	public void setBold(boolean isBold) {
		if (isBold && this.textPaint != null) {
			Typeface font = Typeface.DEFAULT_BOLD;
			this.textPaint.setTypeface(font);
			this.invalidate();
		}
	}
}
