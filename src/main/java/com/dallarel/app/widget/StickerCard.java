/*
 * A LinearLayout subclass that adds no behaviour of its own. Its three constructors forward to the
 * matching LinearLayout constructors, so it can be created from code or inflated from XML.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StickerCard extends LinearLayout {

	public StickerCard(Context context) {
		super(context);
	}

	public StickerCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
