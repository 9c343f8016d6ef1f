/*
 * A TextView that shortens its text to one line with a trailing ellipsis at draw time. onDraw
 * calls pre whenever isCustom is set, and init sets it. pre estimates how many characters to drop
 * using the width of one CJK character. It then shortens the text from that estimate one character
 * at a time until the rest plus the ellipsis fits.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tornerex.lib.util.device.DeviceConfig;

public class SingleLineTitleTextView extends TextView{

	private boolean isCustom;
	
	public SingleLineTitleTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SingleLineTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SingleLineTitleTextView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		isCustom = true;
	}
	
	private void hackForXiaomi4(){
		if (DeviceConfig.isXiaomiAndAndroid4() == DeviceConfig.DEVICE_XIAOMI4) {
			isCustom = true;
		}else{
			isCustom = false;
		}
	}
	
	private void pre() {
		String s = getText().toString(); // 文本内容
		Paint textPaint = getPaint();// 文本画笔
		String estring = "...";// 省略号
		
		float sw = textPaint.measureText("我");  //一个汉字长度
		float w = textPaint.measureText(s);				// 文字长度
		float e = textPaint.measureText(estring);		// 省略号占的长度
		float vw = getMeasuredWidth();					// 文本框宽度
		
		String sub = null;			
			
		if(!(w <= vw)){	//当文本框宽度不足够显示全部内容，截取字串
			// For example, 300 px of text, a 200 px view, a 20 px ellipsis and a 20 px character
			// give right = 4, so the search starts four characters short of the full length.
			int right = (int) ((w -vw -e)/sw);
			String str = s;									
			if(right < 0) 	//满足此条件一定显示所有字串
				return;
				
			// 从估算的长度开始逐个缩短
			int cnt_r = str.length() - right;
			// Each pass drops one more character from the end and remeasures, stopping at the
			// first prefix that fits with the ellipsis.
			for(int i = cnt_r;i > 0;i--){
				sub = str.substring(0,i);
				if(textPaint.measureText(sub)+e <= vw)	 //截取长度小于所需长度退出截取
					break;
			}		
			// When a prefix fitted, the new text is about as wide as that prefix plus the
			// ellipsis, so later draws take the w <= vw path and leave it alone.
			setText(sub+ estring);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (isCustom) {
			pre();
		}
		super.onDraw(canvas);
	}
	
}
