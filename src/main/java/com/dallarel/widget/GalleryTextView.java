/*
 * A scrollable TextView that appends a right-aligned "by author" signature to its text.
 * setText(word, author) turns nulls into empty strings, and pre pads the signature with spaces so
 * it ends near the screen width minus the stored padding. The combined text is then shown. The
 * stored padding is a separate field from the view's own padding and must be set before setText.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallarel.util.device.DeviceConfig;

public class GalleryTextView extends TextView {
	private int lastX;
	private int lastY;

	private StringBuilder sb;
	private CharSequence word;
	private String author;

	private int padding;

	public GalleryTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GalleryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setMovementMethod(new ScrollingMovementMethod());
	}
	
	float oldX = -1;
	boolean isStart = true;

	private void pre() {
		// An empty author leaves the text unchanged, with no signature.
		if (null == author || author.trim().length() == 0) {

		} else {
			String s = "by " + author;
			Paint textPaint = getPaint();
			float sw = textPaint.measureText(" ");
			float w = textPaint.measureText(s);
			float vw = DeviceConfig.getScreenWidth() - padding;

			// Example: with an available width of 1000, a signature width of 200 and a space width
			// of 10, (800 / 10) - 0.1 = 79.9 truncates to 79 spaces.
			int cnt = (int) ((vw - w) / sw - 0.1);
			// -0.1为补偿精度
			sb = new StringBuilder("");
			// A line break is added only after non-blank text, so the signature starts on its own
			// line.
			if (!word.toString().trim().equals(""))
				sb.append("\n");
			for (int i = 0; i < cnt; i++)
				sb.append(" ");
			sb.append(s);
			word = TextUtils.concat(word, sb);
		}
	}

	public void setText(CharSequence word, String author) {
		this.word = word;
		if (null == this.word)
			this.word = "";
		this.author = author;
		if (null == this.author)
			this.author = "";
		pre();
		setText(this.word);
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
