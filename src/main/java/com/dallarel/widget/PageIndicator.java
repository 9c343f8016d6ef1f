/*
 * Draws a horizontally centered row of count filled circles and marks the one at index current, by
 * alpha or by a separate color depending on style. Only setCurrent triggers a redraw.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

/**
 * <p>Description: 页面状态显示器,如翻页书的位置显示</p>
 */
public class PageIndicator extends BaseView {
	public static final int STYLE_DEFAULT_TRASPARENT = 0;
	public static final int STYLE_USER_CUSTOMED = 1;
	private int fillColor = Color.WHITE;
	private int defaultColor = Color.WHITE;
	private int style = STYLE_DEFAULT_TRASPARENT;
	private int count;
	private int current;
	private int radius;
	private int gap;
	Paint paint = new Paint();
	
	public PageIndicator(Context context, int c, int cur, int r, int g){
		super(context);
		this.count = c;
		this.current = cur;
		this.radius = r;
		this.gap = g;		
	}
	
	/**
	 * Leaves count at 0, so nothing is drawn until setCount is called.
	 */
	public PageIndicator(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onDraw(Canvas canvas){
		//居中显示
		int displayWidth = count*2*radius+(count-1)*gap;//px
		int x = (getWidth()-displayWidth)/2;//居中的横坐标
		// Default style paints every dot in defaultColor and dims all but the current one to alpha
		// 100 of 255.
		if(style == STYLE_DEFAULT_TRASPARENT){
			for(int index=0;index<count;index++){
				paint.setAntiAlias(true);
				paint.setColor(defaultColor);
				paint.setStyle(Style.FILL);
				
				if(index!=current){
					paint.setAlpha(100);
	                // Dots touch the top edge at y 0 and are drawn one pixel smaller than radius.
	                canvas.drawCircle(radius + x + (gap + radius * 2) * index, radius, radius - 1, paint);
	                
				}else{
					paint.setAlpha(255);
					canvas.drawCircle(radius + x + (gap + radius * 2) * index, radius, radius - 1, paint);
				}
			}			
		}else if (style == STYLE_USER_CUSTOMED){
			for(int index=0;index<count;index++){
				paint.setAntiAlias(true);
				paint.setStyle(Style.FILL);
				if(index!=current){						
					paint.setColor(defaultColor);						
					canvas.drawCircle(radius + x + (gap + radius * 2) * index, radius, radius - 1, paint);
				}else{
					paint.setColor(fillColor);
					canvas.drawCircle(radius + x + (gap + radius * 2) * index, radius, radius - 1, paint);
				}
			}						
		}
	}
	/**
	 * 设置当前页码
	 * @param n
	 */
	public void setCurrent(int n){
		this.current = n;
		// The other setters take effect on the next draw.
		invalidate();
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
	}
	public int getGap() {
		return gap;
	}
	public void setGap(int gap) {
		this.gap = gap;
	}
	public int getCurrent() {
		return current;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public int getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(int defaultColor) {
		this.defaultColor = defaultColor;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
	
	
}
