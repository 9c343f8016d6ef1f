/*
 * A ReplacementSpan that measures and draws its text with the paint unchanged; a replacement span
 * is laid out as one piece, so its text is never broken across lines.
 */
package com.dallarel.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.text.style.ReplacementSpan;

/**
 * Draws its text unchanged but as one unit, so a line break never falls inside it: a tag that
 * does not fit at the end of a line moves whole to the next one.
 */
public class EmptyWrapSpan extends ReplacementSpan {

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
        // Filling fm with the paint's own metrics keeps the line height as for plain text; fm is
        // null when only the width is asked.
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // The width is rounded up so the drawn text is never clipped.
        return (int) Math.ceil(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
    }
}
