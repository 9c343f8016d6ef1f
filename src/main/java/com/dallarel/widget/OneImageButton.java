/*
 * A button that darkens its background with a color filter while pressed or focused, and removes
 * the filter on release, cancel or focus loss. setState installs the two listeners, which each
 * constructor does through init; removeState takes them out. Padding set through setThePadding is
 * reapplied after each switch.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/** Button whose background is darkened while pressed or focused.
 *
 */
public class OneImageButton extends Button {

    public OneImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OneImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OneImageButton(Context context) {
        super(context);
        init();
    }

    public void init() {
        setState();
    }

    public void removeState() {
        setOnFocusChangeListener(null);
        setOnTouchListener(null);
    }

    public void setState() {
        setOnFocusChangeListener(myFocusChangeListener);
        setOnTouchListener(myTouchListener);
    }

    View.OnTouchListener myTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            int action = ev.getAction();
            // Events other than down, up and cancel leave the background as it is.
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundFocus(view);
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundNormal(view);
                break;
            case MotionEvent.ACTION_CANCEL:
                setBackgroundNormal(view);
                break;
            default:
                break;
            }

            // Returns false so the button's own click and press handling still runs.
            return false;
        }
    };
    View.OnFocusChangeListener myFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus == true)
            {
                setBackgroundFocus(v);
            }
            else
            {
                setBackgroundNormal(v);
            }
        }
    };
    /**
     * A 4x5 color matrix that scales red, green and blue by 0.9, with alpha and offsets unchanged:
     * a red of 200 becomes 180.
     */
    static final float [] MX_SELECTED = {0.9f, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 0, 0.9f, 0, 0, 0, 0, 0, 1.0f, 0};
    static final  float [] MX_UNSELECTED = {1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 0, 1.0f, 0};

    /**
     * All 0 by default, which means no padding is reapplied.
     */
    int pTop, pLeft, pRight, pBottom;
    void setBackgroundFocus(View v) {
        // The view must have a background. The filter goes on the view's own drawable, which is
        // set again as the background.
        v.getBackground().setColorFilter(new ColorMatrixColorFilter(MX_SELECTED));
        v.setBackgroundDrawable(v.getBackground());
        // Applied only if any value is nonzero; all zeros leave the current padding.
        if(pTop != 0 || pLeft != 0 || pRight != 0 || pBottom != 0)
            setPadding(pLeft, pTop, pRight, pBottom);
    }
    void setBackgroundNormal(View v) {
        v.getBackground().clearColorFilter();
        v.setBackgroundDrawable(v.getBackground());
        if(pTop != 0 || pLeft != 0 || pRight != 0 || pBottom != 0)
            setPadding(pLeft, pTop, pRight, pBottom);
    }
    
    /**
     * 设置切换背景时重新应用的padding
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setThePadding(int left, int top, int right, int bottom) {
        // Only stored; it takes effect at the next background switch.
        pLeft = left;
        pTop = top;
        pBottom = bottom;
        pRight = right;
    }
}
