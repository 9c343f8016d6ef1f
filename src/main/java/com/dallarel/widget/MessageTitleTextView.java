package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A title that keeps the cnt suffix whole and trims the content with "..." when the text is wider
 * than the view.
 */
public class MessageTitleTextView extends TextView {
	private boolean isCustom = false;
	private String content;
	private String cnt;

	public MessageTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}

	public MessageTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MessageTitleTextView(Context context) {
		super(context);
		init();
	}
	
	private void init(){

	}
	
	private void pre(){
		String s = getText().toString();
		Paint textPaint = getPaint();
		String estring = "..." + cnt;
		float sw = textPaint.measureText("我");// 汉字宽度
		float w = textPaint.measureText(s);// 文本占用空间
		float e = textPaint.measureText(estring);// 省略字符串占用空间
		float vw = (float) getMeasuredWidth();
		int r = 0;
		int cnt_r = 0;
		String sub = null;
		if (w > vw) {
			// Estimates how many characters to drop, using one Chinese character's width. For
			// example, w 500, vw 400, e 40 and sw 20 give r 3. If the overflow is under the
			// ellipsis width, r is negative and the search starts from the full length.
			r = (int) ((w - vw - e)/sw);
			if (r < 0) {
				r = 0;
			}
			cnt_r = s.length() - r;
			// Shrinks from the estimate until the prefix plus the ellipsis fits. If nothing fits,
			// sub ends as the first character.
			for ( int i = cnt_r; i > 0 ; i--) {
				sub = s.substring(0,i);
				if (textPaint.measureText(sub) + e <= vw)
				{
					break;
				}
			}
			setText(sub + estring);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Trimming runs once per setTitle, at draw time when the measured width is known. Its
		// setText triggers another layout and draw.
		if (isCustom) {
			pre();
			isCustom = false;
		}
		super.onDraw(canvas);
	}

	public void setTitle(String content, String cnt) {
		isCustom = true;
		this.content = content;
		this.cnt = cnt;
		setText(content + cnt);
	}
	

}
