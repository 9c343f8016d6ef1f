/*
 * A TextView that fits text containing emoji onto one line, cutting it and adding an ellipsis when
 * it is too wide. setSingleLineText stores the text and raises a flag. The next onDraw, when the
 * measured width is known, runs preIncludingEmoji once and clears the flag. That method walks the
 * text by code point, sums widths with a fixed size for emoji, and passes the kept prefix to
 * EmojiUtil.getEmojiString.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallarel.util.EmojiUtil;
import com.tornerex.lib.util.device.DeviceConfig;

public class SingleLineEmojiTextView extends TextView {

	private boolean isCustom;
	private boolean setTextOnce = false;

	public SingleLineEmojiTextView(Context context) {
		super(context);
		init();
	}

	public SingleLineEmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SingleLineEmojiTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		isCustom = true;
	}

	private void preIncludingEmoji() {

		int charWidth = DeviceConfig.getPxByDp(16); // emoji宽度16dp
		String s = getText().toString(); // 文本内容
		Paint textPaint = getPaint();// 文本画笔

		String estring = "...";
		float e = textPaint.measureText(estring);// 省略号占的长度

		// 获取文本框的宽度
		float vw = getMeasuredWidth();

		// 计算字符的长度范围
		int len = s.length();
		int end = len; // 默认长度可以全部显示

		float subWidth = 0;// 截取后字串的总长度
		for (int i = 0, next; i < len; i = next) {
			// Each code point is measured whole, so a character outside the BMP is checked as one
			// unit.
			next = s.offsetByCodePoints(i, 1);
			String subChar = s.substring(i, next);
			if (EmojiUtil.isEmojiString(subChar)) {
				// Emoji are not measured by the paint; each one counts as 4 px plus the 16 dp
				// emoji width.
				subWidth += 4 + charWidth;
			} else {
				subWidth += textPaint.measureText(subChar);
			}
			// The test reserves room for the ellipsis and leaves out the code point that fails it.
			// With a 200 px view and a 15 px ellipsis, the character that brings the total to 185
			// or more sets end to its own start index.
			if (!(subWidth + e < vw)) {
				end = i;
				break;
			}
		}

		// end below len means a cut happened; an empty string skips the loop and is passed on
		// whole.
		if (end < len) {
			setText(TextUtils.concat(EmojiUtil.getEmojiString(s.substring(0, end), charWidth),
					estring));
		} else {
			setText(EmojiUtil.getEmojiString(s, charWidth));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (setTextOnce) {
			preIncludingEmoji();
			// The flag is cleared so the redraw caused by setText inside preIncludingEmoji does
			// not trim the shortened text again.
			setTextOnce = false;
		}

		super.onDraw(canvas);
	}
	
	public void setSingleLineText(String string){
		setTextOnce = true;
		setText(string);
	}
}
