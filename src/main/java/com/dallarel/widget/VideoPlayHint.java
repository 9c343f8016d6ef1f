/*
 * A view that draws either a play icon in one of three sizes or, while loading, a dark disc with a
 * light ring and a pie-shaped progress sector. onMeasure loads the icon for the current size and
 * sizes the view from it plus padding. onLayout builds the padded clip area and centers the icon
 * in it, and onDraw paints from those rectangles. Measure must run before layout and draw, because
 * both read the drawable that onMeasure loads. show and hide fade the view in or out through
 * Display, using a flag to skip repeated calls.
 */
package com.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.display.Display;

public class VideoPlayHint extends View {
    /**
     * Each size constant is an index into ICON_RES_ID, so setSizeType must get 0, 1 or 2.
     */
    public final static int SIZE_S = 0;
    public final static int SIZE_M = 1;
    public final static int SIZE_L = 2;
    
    /**
     * These are in dp and are converted to pixels with the display metrics on every loading draw.
     */
    private static final float CIRCLE_LINE_DP = 1f;
    private static final float CIRCLE_GAP_DP = 3f;
    
    private static final int STATE_WAIT = 1;
    private static final int STATE_LOAD = 2;
    
    private static final int[] ICON_RES_ID = new int[] {
        R.drawable.button_video_play_64,
        R.drawable.button_video_play_88,
        R.drawable.button_video_play_132
    };
    
    private int mSizeType = SIZE_M;
    private int mState = STATE_WAIT;
    
    /**
     * Starts false, so show() does nothing until hide() has run, even if the view was made gone
     * some other way.
     */
    private boolean isHide = false;
    
    /**
     * A percentage from load(); a value of zero or less is drawn as 0.5.
     */
    private float mProgress = 0;
    
    /**
     * Null until the first onMeasure, which onLayout and onDraw depend on.
     */
    private Drawable mIconDrawable;
    
    private Rect mClipRect = new Rect();
    private Rect mIconRect = new Rect();
    
    private Paint mPaint = new Paint();
    private RectF mProgressRect = new RectF();
    
    public VideoPlayHint(Context context) {super(context);}
    public VideoPlayHint(Context context, AttributeSet attrs) {super(context, attrs);}
    public VideoPlayHint(Context context, AttributeSet attrs, int defStyle) {super(context, attrs, defStyle);}
    @TargetApi(21)
	public VideoPlayHint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {super(context, attrs, defStyleAttr, defStyleRes);}
    
    /**
     * 设置图标尺寸（SIZE_S、SIZE_M、SIZE_L），并重新布局
     * @param sizeType
     */
    public void setSizeType(int sizeType) {
    	mSizeType = sizeType;
    	// requestLayout makes onMeasure reload the drawable for the new size and onLayout recenter
    	// it; invalidate then redraws.
    	requestLayout();
    	invalidate();
    }
    
    /**
     * 切换到等待状态，显示播放图标
     */
    public void ideal() {
    	mState = STATE_WAIT;
    	invalidate();
    }
    
    /**
     * 切换到载入状态，显示载入进度
     * @param progress 百分比进度
     */
    public void load(int progress) {
    	mState = STATE_LOAD;
    	// For example, 50 fills half the circle.
    	mProgress = progress;
    	invalidate();
    }
    
    /**
     * 显示隐藏在gone状态的该view
     */
    public void show() {
    	if (isHide) {
    		isHide = false;
    		// Runs only when the flag changes, so repeated calls do not start the fade again.
    		Display.fadeVisibility(this, View.VISIBLE);
    	}
    }
    
    /**
     * 隐藏该view
     */
    public void hide() {
    	if (!isHide) {
    		isHide = true;
    		Display.fadeVisibility(this, View.GONE);
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Reloaded on each measure pass so that a changed mSizeType takes effect.
    	mIconDrawable = getResources().getDrawable(ICON_RES_ID[mSizeType]);
    	int width = getNeedSize(
    			mIconDrawable.getIntrinsicWidth() + getPaddingLeft() + getPaddingRight(),
    			widthMeasureSpec);
    	int height = getNeedSize(
        		mIconDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom(),
        		heightMeasureSpec);
	    setMeasuredDimension(width, height);
    }
    
    /**
     * 计算由父View给的大小和自己需要的大小决定的最终大小
     * @param needSize
     * @param measureSpec
     * @return
     */
    public static int getNeedSize(int needSize, int measureSpec) {
    	int size = needSize;
    	
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// A mode not matched here leaves size at needSize.
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			// Takes the smaller value: a need of 100 with an AT_MOST limit of 80 gives 80.
			size = needSize < specSize ? needSize : specSize;
			break;
		case MeasureSpec.EXACTLY:
			size = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			size = needSize;
			break;
		}
		return size;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    	
    	// 计算绘制区域，并将图标居中
    	mClipRect.set(
    			getPaddingLeft(),
    			getPaddingTop(),
    			getWidth() - getPaddingRight(),
    			getHeight() - getPaddingBottom());
    	mIconRect.set(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());
    	// Centers the icon in the clip area: if the clip is 120 wide and the icon is 88, the left
    	// edge moves to 60 - 44 = 16.
    	mIconRect.offset(
    			mClipRect.centerX() - mIconRect.width()/2,
    			mClipRect.centerY() - mIconRect.height()/2);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// The save and restore pair keeps the clip from affecting later drawing on this canvas.
    	canvas.save();
    	// Keeps all drawing out of the padding.
    	canvas.clipRect(mClipRect);
    	switch (mState) {
		case STATE_WAIT:
			mIconDrawable.setBounds(mIconRect);
			mIconDrawable.draw(canvas);
			break;
		case STATE_LOAD:
			mPaint.setAntiAlias(true);
			
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x66000000);
			// The disc has the icon's width as its diameter and shares the icon's center.
			canvas.drawCircle(
					mIconRect.centerX(),
					mIconRect.centerY(),
					mIconRect.width()/2,
					mPaint);
			
			float circleLine = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					CIRCLE_LINE_DP,
					getResources().getDisplayMetrics());
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(circleLine);
			mPaint.setColor(0x99FFFFFF);
			canvas.drawCircle(
					mIconRect.centerX(),
					mIconRect.centerY(),
					mIconRect.width()/2 - circleLine / 2f, // 描边以线条中心绘制，手动内缩半个线宽
					mPaint);
			
			float circleGap = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					CIRCLE_GAP_DP,
					getResources().getDisplayMetrics());
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x99FFFFFF);
			mProgressRect.set(mIconRect);
			// The inset leaves a 3dp gap between the ring and the progress sector.
			mProgressRect.inset(circleGap, circleGap);
			
			// The sweep is progress/100 of 360 degrees, so 25 gives 90 degrees; zero still shows a
			// 1.8 degree sliver.
			float degOfProgress = mProgress > 0 ? mProgress : 0.5f;
			// Starting at -90 puts the start at twelve o'clock; useCenter set to true draws a
			// filled wedge instead of a bare arc.
			canvas.drawArc(mProgressRect, -90, 360 * (degOfProgress / 100), true, mPaint);
			break;
		}
    	canvas.restore();
    }
}
