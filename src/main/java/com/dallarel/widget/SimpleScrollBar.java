/*
 * A thin horizontal position bar: a faint baseline across the view's vertical middle and a
 * brighter, thicker segment on top of it. onLayout sizes the baseline, setMax sets how many
 * positions there are and setPosition picks one. onDraw then derives the segment's length and
 * offset from those values.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class SimpleScrollBar extends View{

	private int barLength;
	private int lineHeight;
	private Rect baseRect;
	private Rect barRect;
	private Paint basePaint;
	private Paint barPaint;
	private int minBarWidth;
	
	private int max = 0;
	private float position = 0.0f;
	private float interval;
	
	public SimpleScrollBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SimpleScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimpleScrollBar(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		//按钮最细的状态
		minBarWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
		//1dp转换为像素
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
		//线高为1dp的一半，最少1像素
		lineHeight = dp / 2;
		// At a density of 1.5, one dp truncates to 1 px, halves to 0 and is raised to 1. At
		// density 3 it is 3 px, which halves to 1.
		lineHeight = lineHeight > 0 ? lineHeight : 1;
		
		baseRect = new Rect();
		barRect = new Rect();
		basePaint = new Paint();
		barPaint = new Paint();
		
		basePaint.setColor(0x99ffffff);
		barPaint.setColor(0xffffffff);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (changed) {
			// This is recomputed only when the bounds change. The middle is taken relative to the
			// view's own top, so top 100 and bottom 140 give h = 20.
			int w = right-left;
			int h = (top + bottom)/2 - top;		//通过距离算出中间点高度
			// The bar runs from one lineHeight above the baseline down to its bottom, so it is
			// twice as thick. Its width is set later in onDraw.
			baseRect.set(0, h, w, h+lineHeight);
			//条比基线向上多出一个lineHeight
			barRect.set(0, baseRect.top-lineHeight, 0, baseRect.bottom);
		}
	}
	
	@Override
	protected void onDraw(Canvas c) {
		//画基线
		c.drawRect(baseRect, basePaint);
		
		if (max>0) {
			//条的长度，父控件宽度除以总数就是条的长度
			barLength = baseRect.width()/max;
			//判断条的长度小不小于最小宽的状态，如果最小最后结果就是最细的宽
			barLength = barLength>minBarWidth ? barLength : minBarWidth;
			//判断最大值是否大于1，把可移动多个次数分开，如果大于1则用下面算法，否则为0
			interval = max>1 ? (float)(baseRect.width()-barLength)/(max-1) : 0;
			
			//只修改条的长度
			barRect.set(0, barRect.top, barLength, barRect.bottom);
			// With width 300 px, max 5 and a 40 px minimum, the bar is 60 px and interval is
			// (300-60)/4 = 60. Position 4 then puts the bar at 240 with its right edge at 300, and
			// fractional positions slide it between steps.
			barRect.offsetTo((int)(interval*position), barRect.top);

			c.drawRect(barRect, barPaint);
		}
	}
	
 	/**
 	 * p is clamped into 0 to max-1 using max as it is now, so setMax should come first.
 	 */
 	public void setPosition(float p){
		if (p<0) {
			p=0;
		}
		//位置最大为max-1
		position = p>max-1 ? max-1 : p;
		// postInvalidate lets this be called from any thread.
		postInvalidate();
	}

	/**
	 * 设置最大移动次数，如果设置相册拖动条的移动次数，把图片总数给最大值
	 * @param max
	 */
	public void setMax(int max){
		// A count of zero or less stops onDraw from drawing the bar, leaving only the baseline.
		this.max = max<=0 ? 0 : max;
		postInvalidate();
	}
}
