/*
 * Single-line TextView, ellipsized at the end, that stores a StickerTag and shows its name, either
 * plain or with a "#" prefix. It also measures its own text, so StickerTagLayout can pack tags
 * into rows before layout.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.sticker.StickerTag;
import com.tornerex.lib.util.resource.ColorUtil;

public class StickerTagTextView extends TextView {

	private StickerTag tag; 
	
	private void init(){
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		setTextColor(ColorUtil.getColor(R.color.v416_text_main));
		setGravity(Gravity.CENTER_VERTICAL);
		setMaxLines(1);
		setEllipsize(TextUtils.TruncateAt.END);
		setSingleLine();
	}

	public StickerTagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public StickerTagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickerTagTextView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * A null tag is stored but leaves the previous text showing.
	 */
	public void setStickerTag(StickerTag tag){
		this.tag = tag;
		if(tag != null){
			this.setText(tag.getName());
		}
	}
	
	public void setStickerTagForShitSharp(StickerTag tag){
		this.tag = tag;
		if(tag != null){
			this.setText( "#"+tag.getName());
		}
	}
	
	public StickerTag getStickerTag(){
		return tag;
	}
	
	/**
	 * Measures only the current text with the current paint, so padding is excluded and the result
	 * depends on the text size set before the call.
	 */
	public float getViewWidth(){//测量宽度
		Paint paint = this.getPaint(); 
		String str = this.getText().toString();
	    return paint.measureText( str );
	}
}
