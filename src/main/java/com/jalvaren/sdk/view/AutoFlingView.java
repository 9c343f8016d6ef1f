package com.jalvaren.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time and moves to the next one (after the last: the first) on
 * showNext.
 */
final class AutoFlingView extends FrameLayout {
    private int current;
    private OnPageChangedListener listener;

    AutoFlingView(Context context) {
        super(context);
    }

    final void setOnScreenChangedListener(OnPageChangedListener listener) {
        this.listener = listener;
    }

    final void showNext() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        current = (current + 1) % count;
        showCurrent();
        if (listener != null) {
            listener.onPageChanged(current);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        showCurrent();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        current = 0;
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
        }
    }
}
