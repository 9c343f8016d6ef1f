/*
 * An AutoCompleteTextView that holds a sticker tag, shows the tag's name, and reports the width
 * needed for either its hint or its current text.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dallarel.data.sticker.StickerTag;

public class StickerTagEditText extends AutoCompleteTextView {
	
	private StickerTag tag;

	public StickerTagEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StickerTagEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickerTagEditText(Context context) {
		super(context);
		init();
	}
	
	private void init(){
	}
	
	public void setStickerTag(StickerTag tag){
		// The tag is kept in the field, and its name replaces any text already in the field.
		this.tag = tag;
		//设置文字
		this.setText(tag.getName());
	}
	
	/**
	 * 获得view的最小宽度=hint和当前文字的最宽宽度
	 * @return
	 */
	public float getViewWidth(){
		// Both widths come from the view's own paint in pixels and leave out padding. For example,
		// a 120 px hint and 80 px of text return 120.
		Paint p = this.getPaint();
		//获得控件的文字宽
		String hint = this.getHint().toString();
		float hintLen = p.measureText(hint);
		//与当前文字宽度进行对比
		float textLen = p.measureText(this.getText().toString());
		if(hintLen > textLen){
			return hintLen;
		}
		
		return textLen;
	}

	

}
