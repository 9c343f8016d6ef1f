/*
 * Draws a ruler of tick marks over a numeric range, either along the bottom edge or, when
 * vertical, along the right edge. Taller big marks fall at multiples of a big step and can carry a
 * unit label. Setters store the range, step, sizes and unit, and request layout or a redraw only
 * when a value changes. onMeasure sizes the view from the range and the per-step pixel size.
 * onLayout derives that size from the available length when it is unset and widens the step until
 * marks are far enough apart; onDraw then walks the marks with the internal step and size that
 * onLayout leaves.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RulerView extends View {
	
	private static final int DEF_MARK_WIDTH_DP = 1; // 默认刻度线宽度 dp
	private static final int DEF_MARK_HEIGHT_DP = 4; // 默认刻度线高度 dp
	private static final int DEF_MARK_UNIT_PADDING_DP = 4;
	private static final int DEF_MARK_UNIT_TEXTSIZE_DP = 12;
	
	public static final int HORIZONTAL = 1;// 水平的渐变标尺
	public static final int VERTICAL = 2;// 垂直的渐变标尺
	
	private int mMarkWidth; // 刻度线宽度
	private int mMarkHeight; // 刻度线高度
	private int mMarkUnitPadding;//单位刻度和刻度线的间距
	
	private Paint mPaint;
	private float mMarkStart = 0;
	private float mMarkEnd = 0;
	private boolean flagMarkStartSet = false;
	private boolean flagMarkEndSet = false;
	/**
	 * flagMarkSet, flagMarkUnitSet and flagBigMarkSet gate the measuring and drawing of range,
	 * labels and big marks until each group has been supplied.
	 */
	private boolean flagMarkSet = false;
	
	private int mMarkStep = 1; // 最小刻度的步长
	/**
	 * A value of 0 or less means onLayout derives it from the laid-out length; once derived, the
	 * value is kept.
	 */
	private float mMarkStepSize = 0; // 单个步长对应的大小，单位px
	private boolean flagMarkUnitSet = false;
	
	private int mBigMarkStep = 0; // 大刻度的步长，0不起作用
	private float mBigMarkRatio = 0; // 大刻度线相当于小刻度线的高度的
	// 倍数，需要大于1
	private boolean flagBigMarkSet = false;
	
	private int mOrientation = HORIZONTAL; // 排列方向
	private int mLength; // 标尺的长度
	/**
	 * Copies of the step and step size that onLayout may enlarge for density, leaving the caller's
	 * values unchanged.
	 */
	private int mMarkStepInternal; // 内部实际使用的最小刻度方式
	private float mMarkStepSizeInternal; // 内部实际使用的最小刻度方式，对应的像素大小
	private float mMarkUnitTextSize = 0;
	
	private Rect mClipRect;
	private RectF mMarkRect;
	private RectF mBigMarkRect;
	
	private String mMarkUnitName;
	private float mMarkUnit;
	
	public RulerView(Context context) {
		super(context);
		init();
	}
	
	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public RulerView(Context context, AttributeSet attrs, int defStyleAttr,
					 int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	/**
	 * Default sizes convert from dp to px with the display density; the casts truncate, so at
	 * density 1.5 a 1 dp mark is 1 px.
	 */
	private void init() {
		mMarkWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						DEF_MARK_WIDTH_DP, getResources().getDisplayMetrics());
		mMarkHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						DEF_MARK_HEIGHT_DP, getResources().getDisplayMetrics());
		mMarkUnitPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							DEF_MARK_UNIT_PADDING_DP, getResources().getDisplayMetrics());
		mMarkUnitTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							DEF_MARK_UNIT_TEXTSIZE_DP, getResources().getDisplayMetrics());
		
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		
		mClipRect = new Rect();
		mMarkRect = new RectF();
		mBigMarkRect = new RectF();
	}
	
	/**
	 * 设置刻度的范围和步长，如果start>end的话，则为反向刻度
	 */
	public void setMarkRange(float start, float end, int step) {
		// Acts on the first call or on any change. A zero step becomes 1 and a negative one its
		// absolute value, so direction comes only from start versus end.
		if (!flagMarkSet || mMarkStart != start || mMarkEnd != end
			|| mMarkStep != step) {
			flagMarkSet = true;
			mMarkStart = start;
			mMarkEnd = end;
			mMarkStep = (step != 0) ? Math.abs(step) : 1;
			
			requestLayout();
			invalidate();
		}
	}
	
	/**
	 * 设置刻度单位
	 */
	public void setMarkUnit(float markUnit, String markUnitName) {
		// A null stored name always counts as a change; labels later read as unit times mark value
		// followed by the name.
		if (!flagMarkUnitSet || mMarkUnit != markUnit
			|| mMarkUnitName == null || !mMarkUnitName.equals(markUnitName)) {
			flagMarkUnitSet = true;
			mMarkUnit = markUnit;
			mMarkUnitName = markUnitName;
			
			requestLayout();
		}
	}
	
	/**
	 * 设置单位刻度的文字大小
	 */
	public void setMarkUnitTextSize(float markUnitTextSize) {
		if (mMarkUnitTextSize != markUnitTextSize) {
			mMarkUnitTextSize = markUnitTextSize;
			requestLayout();
		}
	}
	
	/**
	 * 设置每个步长对应的刻度线长度
	 */
	public void setMarkStepSize(float markStepSize) {
		// Only invalidates, so onMeasure and onLayout read the new size at the next layout pass; a
		// value of 0 or less lets onLayout derive it again.
		mMarkStepSize = markStepSize;
		invalidate();
	}
	
	/**
	 * 设置刻度线的颜色
	 */
	public void setMarkColor(int markColor) {
		mPaint.setColor(markColor);
		invalidate();
	}
	
	/**
	 * 设置大刻度的步长和比例
	 */
	public void setBigMark(int bigStep, float bigRatio) {
		// Steps of 0 or less are ignored, which keeps the modulo by this step in onDraw away from
		// zero.
		if (bigStep > 0 && (!flagBigMarkSet || mBigMarkStep != bigStep || mBigMarkRatio != bigRatio)) {
			flagBigMarkSet = true;
			mBigMarkStep = bigStep;
			mBigMarkRatio = bigRatio;
			requestLayout();
		}
	}
	
	/**
	 * 设置刻度尺的排列方向
	 */
	public void setOrientation(int orientation) {
		// Values other than HORIZONTAL and VERTICAL are ignored.
		if ((orientation == HORIZONTAL || orientation == VERTICAL)
			&& orientation != mOrientation) {
			mOrientation = orientation;
			requestLayout();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;
		
		int rulerLength = 0;
		int rulerHeight = mMarkHeight;
		if (flagMarkSet) {
			// Example: range 0 to 10, step 1, 20 px per step and 3 px marks give (10 - 1) * 20 + 3
			// = 183 px. With no range set, the length stays 0.
			rulerLength = (int) ((Math.abs((mMarkStart - mMarkEnd) / mMarkStep) - 1) * mMarkStepSize)
						  + mMarkWidth;
		}
		
		// The cross size grows for big marks only when the ratio exceeds 1. Label room is added
		// only when big marks are set, since labels are drawn only on big marks.
		if (flagBigMarkSet) {
			if (mBigMarkRatio > 1) {
				rulerHeight = (int) (mMarkHeight * mBigMarkRatio);
			} else {
				rulerHeight = mMarkHeight;
			}
			if (flagMarkUnitSet) {
				rulerHeight += mMarkUnitPadding + mMarkUnitTextSize;
			}
		}
		
		// Along the ruler, getDefaultSize takes the parent's full size under AT_MOST; across it,
		// getNeedSize caps the needed size instead.
		if (mOrientation == HORIZONTAL) {
			width = getDefaultSize(getPaddingLeft() + rulerLength
								   + getPaddingRight(), widthMeasureSpec);
			height = getNeedSize(getPaddingTop() + rulerHeight
								 + getPaddingBottom(), heightMeasureSpec);
		} else {
			width = getNeedSize(getPaddingLeft() + rulerHeight
								+ getPaddingRight(), widthMeasureSpec);
			height = getDefaultSize(getPaddingTop() + rulerLength
									+ getPaddingBottom(), heightMeasureSpec);
		}
		
		setMeasuredDimension(width, height);
	}
	
	/**
	 * Example: size 30 under AT_MOST 20 gives 20, and under AT_MOST 50 gives 30; EXACTLY always
	 * gives the spec size and UNSPECIFIED the requested size.
	 */
	public static int getNeedSize(int size, int measureSpec) {
		int result = size;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		switch (specMode) {
			case MeasureSpec.UNSPECIFIED:
				result = size;
				break;
			case MeasureSpec.AT_MOST:
				if (size < specSize) {
					result = size;
				} else {
					result = specSize;
				}
				break;
			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
			default:
				break;
		}
		return result;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		mClipRect.set(getPaddingLeft(), getPaddingTop(), getWidth()
					  - getPaddingRight(), getHeight() - getPaddingBottom());
		mClipRect.inset((int) (-mMarkUnitTextSize) / 4, (int) (-mMarkUnitTextSize) / 4);
		if (mOrientation == HORIZONTAL) {
			mLength = getWidth() - getPaddingLeft() - getPaddingRight();
		} else {
			mLength = getHeight() - getPaddingTop() - getPaddingBottom();
		}
		
		// Derives the spacing that fits the range into the length and writes it back, so later
		// layouts keep it. Example: length 203, 3 px marks, range 10, step 1 gives 200/10 = 20.
		// Nothing is derived before a range is set.
		if (mMarkStepSize <= 0 && flagMarkSet) {
			mMarkStepSize = (mLength - mMarkWidth)
							/ (Math.abs(mMarkEnd - mMarkStart) / mMarkStep);
		}
		// The loop below works on these copies, so it never changes the caller's step or size.
		mMarkStepInternal = mMarkStep;
		mMarkStepSizeInternal = mMarkStepSize;
		// 刻度线过密时加大步长
		while (mMarkStepSizeInternal > 0 && mMarkStepSizeInternal < mMarkWidth * 4) {
			// Example: 3 px marks need at least 12 px. Length 203, range 100 and step 1 give 2 px;
			// doubling gives 4, then 8, then 16 px at step 8, where it stops. A non-positive size
			// skips the loop.
			mMarkStepInternal *= 2;
			mMarkStepSizeInternal = (mLength - mMarkWidth)
									/ (Math.abs(mMarkEnd - mMarkStart) / mMarkStepInternal);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		
		int count;
		int markStep;
		int mark;
		// Ascending: the first mark is floor(start) minus its remainder by the step. Start 3.5,
		// end 10, step 2 gives mark 2 and count (10 - 2) / 2 = 4, so marks 2, 4, 6, 8, 10. The
		// remainder keeps the dividend's sign, so start -3 begins at -2.
		if (mMarkStart <= mMarkEnd) {
			markStep = mMarkStepInternal;
			mark = (int) Math.floor(mMarkStart);
			mark -= mark % markStep;
			count = ((int) Math.ceil(mMarkEnd) - mark) / markStep;
		} else {
			// Descending: the step is negated and the first mark is ceil(start) moved toward zero
			// to a multiple. Start 9.5, end 0, step 2 gives 10 and count 5, so marks run from 10
			// down to 0.
			markStep = -mMarkStepInternal;
			mark = (int) Math.ceil(mMarkStart);
			mark -= mark % markStep;
			count = (mark - (int) Math.floor(mMarkEnd)) / mMarkStepInternal;
		}
		// Offset of the first mark from the padding edge; it can be negative, placing that mark
		// left of the padding (above it when vertical).
		float markStart = (mark - mMarkStart) * mMarkStepSizeInternal / markStep;
		
		if (mOrientation == HORIZONTAL) {
			// The rects span from minus their height to 0, so moving them to the bottom padding
			// edge makes marks grow upward from it.
			mMarkRect.set(0, -mMarkHeight, mMarkWidth, 0);
			mBigMarkRect.set(0, -mMarkHeight * mBigMarkRatio, mMarkWidth, 0);
			
			mMarkRect.offset(markStart + getPaddingLeft(), getHeight()
							 - getPaddingBottom());
			mBigMarkRect.offset(markStart + getPaddingLeft(), getHeight()
								- getPaddingBottom());
			float markUnitTextStart = markStart + getPaddingLeft();
			// Label baselines sit above the big mark by the padding plus a sixth of the text size.
			float markUnitTextBottom = mBigMarkRect.top - mMarkUnitPadding
									   - mMarkUnitTextSize / 6;
			
			String markUnitText = null;
			for (int i = 0; i <= count; i++, mark += markStep) {
				// Big marks are chosen by the mark's value, not its index, so they fall on
				// multiples of the big step whatever the start.
				if (flagBigMarkSet && mark % mBigMarkStep == 0) {
					canvas.drawRect(mBigMarkRect, mPaint);
					if (flagMarkUnitSet) {
						// mPaint is shared, so after the first label its text size and
						// anti-aliasing stay set for later marks and frames.
						mPaint.setTextSize(mMarkUnitTextSize);
						mPaint.setAntiAlias(true);
						// Whole units print as integers: unit 1 at mark 10 gives "10" before the
						// name, while unit 0.5 at mark 3 gives "1.5".
						if (mMarkUnit == (int) mMarkUnit) {
							markUnitText = String.valueOf((int) mMarkUnit * mark) + mMarkUnitName;
						} else {
							markUnitText = String.valueOf(mMarkUnit * mark) + mMarkUnitName;
						}
						canvas.drawText(markUnitText, markUnitTextStart
										- (int) (mPaint.measureText(markUnitText) / 2), markUnitTextBottom,
										mPaint);
					}
				} else {
					canvas.drawRect(mMarkRect, mPaint);
				}
				// Each iteration moves both rects and the label position one internal step along
				// the ruler.
				mMarkRect.offset(mMarkStepSizeInternal, 0);
				mBigMarkRect.offset(mMarkStepSizeInternal, 0);
				markUnitTextStart += mMarkStepSizeInternal;
			}
		} else {
			// The same ruler turned: marks run down from the top padding edge, end at x 0 and are
			// moved to the right padding edge, so they grow leftward, with labels left of them.
			mMarkRect.set(-mMarkHeight, 0, 0, mMarkWidth);
			mBigMarkRect.set(-mMarkHeight * mBigMarkRatio, 0, 0, mMarkWidth);
			
			mMarkRect.offset(getWidth() - getPaddingRight(), markStart + getPaddingTop());
			mBigMarkRect.offset(getWidth() - getPaddingRight(), markStart + getPaddingTop());
			float markUnitTextStart = markStart + getPaddingTop();
			float markUnitTextRight = mBigMarkRect.left - mMarkUnitPadding;
			
			String markUnitText = null;
			for (int i = 0; i <= count; i++, mark += markStep) {
				if (flagBigMarkSet && mark % mBigMarkStep == 0) {
					canvas.drawRect(mBigMarkRect, mPaint);
					if (flagMarkUnitSet) {
						mPaint.setTextSize(mMarkUnitTextSize);
						mPaint.setAntiAlias(true);
						if (mMarkUnit == (int) mMarkUnit) {
							markUnitText = String.valueOf((int) mMarkUnit * mark) + mMarkUnitName;
						} else {
							markUnitText = String.valueOf(mMarkUnit * mark) + mMarkUnitName;
						}
						// The label ends the padding left of the big mark and is centred on the
						// mark's height by a third of the text size.
						canvas.drawText(markUnitText, markUnitTextRight
										- mPaint.measureText(markUnitText), markUnitTextStart + mMarkUnitTextSize / 3,
										mPaint);
					}
				} else {
					canvas.drawRect(mMarkRect, mPaint);
				}
				// Vertical marks and their labels advance downward by one internal step per mark.
				mMarkRect.offset(0, mMarkStepSizeInternal);
				mBigMarkRect.offset(0, mMarkStepSizeInternal);
				markUnitTextStart += mMarkStepSizeInternal;
			}
		}
		
		canvas.restore();
	}
	
}
