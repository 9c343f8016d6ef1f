/*
 * Draws a filled horizontal bar in color: either across the full width or centered at
 * visibleLineWidth, along the bottom when the view is taller than lineHeight, otherwise from the
 * top. visibleLineWidth can come from an XML attribute; color and lineHeight are set only through
 * setters and default to 0.
 */
package com.dallarel.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dallarel.activity.R;

public class IndicatorLine extends BaseView  {
	
	private int color;
	private int lineHeight;
	private int visibleLineWidth;
	/**
	 * One Paint is reused for every draw instead of being allocated in onDraw.
	 */
	Paint paint = new Paint();
	
	public IndicatorLine(Context context) {
		this(context, null);
	}
	
	public IndicatorLine(Context context, AttributeSet attrs) {
        super(context,attrs);

        readAttributeSet(attrs,context);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		paint.setColor(color); 
		paint.setStyle(Paint.Style.FILL);
		int w = getWidth();
		int h = getHeight();
		
		// A width of 300 with visibleLineWidth 100 draws from 100 to 200. A width of 0, or one not
		// narrower than the view, falls back to full width.
		if( visibleLineWidth > 0 && w > visibleLineWidth){
			// A height of 40 with lineHeight 4 fills y 36 to 40.
			if( h > lineHeight ){//line 位于底部
				canvas.drawRect((w-visibleLineWidth)/2, h-lineHeight, (visibleLineWidth+w)/2 , h, paint);
			}else{//line 占满整个高度
				canvas.drawRect((w-visibleLineWidth)/2, 0, (visibleLineWidth+w)/2, lineHeight , paint);
			}
			
		}else{
			if( h > lineHeight ){//line 位于底部
					canvas.drawRect(0, h-lineHeight, w, h, paint);
			}else{//line 占满整个高度
					canvas.drawRect(0, 0, w, lineHeight, paint);
			}
		}
        
	}
	
	void readAttributeSet(AttributeSet attrs,Context context){
		
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.com_dallarel_widget_IndicatorLine);
		final int n = a.getIndexCount();
		int index;
		for (int i = 0; i < n; i++) {
			index = a.getIndex(i);
			// 索引 0 为 visibleLineWidth 属性
			if( index==0 ){
				visibleLineWidth = a.getDimensionPixelSize( index, 0);  
				// Only the first matching attribute is read; the loop stops there.
				break;
			}			
		}
		
		a.recycle();
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getLineHeight() {
		return lineHeight;
	}

	public void setLineHeight(int lineHeight) {
		// Setters only store the value, so changes show on the next draw.
		this.lineHeight = lineHeight;
	}

	public int getVisibleLineWidth() {
		return visibleLineWidth;
	}

	public void setVisibleLineWidth(int visibleLineWidth) {
		this.visibleLineWidth = visibleLineWidth;
	}

	public void setLineHeight(float lineHeight2) {
		// Fractions are floored, so 2.7 becomes 2.
		this.lineHeight = (int) Math.floor( lineHeight2 );
		
	}

}
