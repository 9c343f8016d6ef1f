/*
 * Fades a text in letter by letter. byLetter puts one color span on each character, with the
 * color's alpha removed. setProgress then recomputes every span's alpha, so that letters become
 * opaque in order from first to last.
 */
package com.dallarel.widget.span;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FadeSpanController {

    private final List<MutableForegroundColorSpan> mSpans;
    private float mProgress = 0.0F;
    private int mAlpha;

    public static FadeSpanController byLetter(Spannable str, int color) {
        return byLetter(str, color, 0, str.length());
    }

    /**
     * Spans cover indices from start up to the smaller of end and the text length, so an end past
     * the text is cut short. The original alpha is kept in the controller and used as the
     * full-opacity target.
     */
    public static FadeSpanController byLetter(Spannable str, int color, int start, int end) {
        List<MutableForegroundColorSpan> spans = new ArrayList<MutableForegroundColorSpan>();
        int len = str.length();
        for (int i = start; i < len && i < end; ++i) {
            MutableForegroundColorSpan span = new MutableForegroundColorSpan(color & 0x00FFFFFF);
            str.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
        }
        return new FadeSpanController(spans, Color.alpha(color));
    }

    private FadeSpanController(Collection<? extends MutableForegroundColorSpan> spans, int alpha) {
        this.mSpans = new ArrayList<MutableForegroundColorSpan>(spans);
        this.mAlpha = alpha;
    }

    /**
     * Returns the internal list itself, so changes made through it change which spans
     * updateProgress walks.
     */
    public Collection<MutableForegroundColorSpan> getSpans() {
        return mSpans;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        updateProgress();
    }

    public float getProgress() {
        return mProgress;
    }

    private void updateProgress() {
        int len = mSpans.size();
        // Scales progress to n+1 steps and hands out one whole step per span, fully opaque, until
        // less than one is left. The next span gets that fraction of the alpha and the rest get 0.
        // Example with 3 spans and progress 0.5: p = 2.0, spans one and two get full alpha, and
        // span three gets 0. From progress 0.75 (p = 3) on, all three are full. Progress is not
        // clamped.
        float p = mProgress * (len + 1);
        for (MutableForegroundColorSpan span : mSpans) {
            if (p >= 1.0F) {
                span.setAlpha(mAlpha);
                p -= 1.0F;
            } else {
                span.setAlpha((int) (mAlpha * p));
                p = 0.0F;
            }
        }
    }
}
