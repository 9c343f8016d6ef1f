/*
 * A foreground colour span whose colour setAlpha rewrites in place; as an UpdateAppearance it
 * changes only drawing, and updateDrawState reads the field each time the text is drawn.
 */
package com.dallarel.widget.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * A text colour whose alpha can change after the span is set, for fading text in. The text must
 * be drawn again (invalidate) for a change to show.
 */
public class MutableForegroundColorSpan extends CharacterStyle implements UpdateAppearance {

    private int mColor;

    public MutableForegroundColorSpan(int color) {
        mColor = color;
    }

    public void setAlpha(int alpha) {
        // Only the alpha changes, e.g. 0xFF336699 with alpha 128 becomes 0x80336699.
        mColor = Color.argb(alpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
    }
}
