/*
 * A rounded, pill-like TextView that draws its own two-layer background and toggles a selected
 * state on each tap inside it. onDraw paints an outer rounded rect in the stroke colour and then
 * an inner one inset by strokeWidth in the fill colour, before the text is drawn. The colours come
 * from whether the view is pressed (isFocus) and whether it is selected. Touch handling sets
 * isFocus, flips isSelected on a release inside the bounds and calls invalidate so the change is
 * redrawn.
 */
package com.dallarel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dallarel.util.device.DeviceConfig;

public class V4ColorTextView extends TextView {

    private Paint strokePaint;
    private Paint fillPaint;
    private RectF backRect;
    private RectF foreRect;
    /**
     * Measured in pixels, not dp. It is both the inset of the inner rect and the visible width of
     * the ring.
     */
    private int strokeWidth = 2;
    private int focusBackgroundColor;
    /**
     * Corner radius in pixels. The inner rect uses 2 less, so the ring looks even around the
     * corners.
     */
    private int conner = 8;
    private int focusStrokeColor;
    private int unfocusBackgroundColor;
    private int unfocusStrokeColor;

    private boolean isSelected = false;
    private boolean isFocus = false;
    /**
     * Converted once per instance from the device density. At density 2.0, dp12 gives 24 px text
     * and dp4 gives 8 px padding on each side.
     */
    private int dp12 = (int) (12.f * DeviceConfig.getDensity());
    private int dp4 = (int) (4.f * DeviceConfig.getDensity());

    public V4ColorTextView(Context context) {
        super(context);
        init();
    }

    public V4ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public V4ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        focusBackgroundColor = 0xff57bdee;
        focusStrokeColor = 0xff4bafdf;
        unfocusBackgroundColor = 0xffbde4fd;
        unfocusStrokeColor = 0xff99dcfc;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dp12);
        setPadding(dp4, dp4, dp4, dp4);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) { 
        if(backRect == null) {
            // Both rects are built from the measured size on the first draw and reused on every
            // draw after that. For a 100 by 40 view, backRect is 0,0,100,40 and foreRect is
            // 2,2,98,38.
            backRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if(foreRect == null) {
            foreRect = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth,
                    getMeasuredHeight() - strokeWidth);
        }

        // The focus colours are used exactly when one of the two flags is true. This means a
        // selected pill shows the lighter unfocus colours while it is pressed, so pressing always
        // shows a change.
        if(isFocus && isSelected) {
            fillPaint.setColor(unfocusBackgroundColor);
            strokePaint.setColor(unfocusStrokeColor);
        } else if(isFocus && !isSelected) {
            fillPaint.setColor(focusBackgroundColor);
            strokePaint.setColor(focusStrokeColor);
        } else if(!isFocus && !isSelected) {
            fillPaint.setColor(unfocusBackgroundColor);
            strokePaint.setColor(unfocusStrokeColor);
        } else if(!isFocus && isSelected) {
            fillPaint.setColor(focusBackgroundColor);
            strokePaint.setColor(focusStrokeColor);
        }

        canvas.drawRoundRect(backRect, conner, conner, strokePaint);
        canvas.drawRoundRect(foreRect, conner - 2, conner - 2, fillPaint);
        // The background is drawn first so that the text from super.onDraw paints on top of it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int act = action & MotionEvent.ACTION_MASK;
        float x = 0;
        float y = 0;
        switch(act) {
        case MotionEvent.ACTION_DOWN:
            focusIt();
            break;
        case MotionEvent.ACTION_UP:
            x = event.getX();
            y = event.getY();
            actionUp(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_CANCEL:
            unfocusIt();
            break;
        case MotionEvent.ACTION_OUTSIDE:
            unfocusIt();
            break;
        default:
        }
        // Returning true for every action keeps the whole gesture here, so ACTION_UP arrives even
        // after a move.
        return true;
    }

    private void focusIt() {
        isFocus = true;
        invalidate();
    }

    private void unfocusIt() {
        isFocus = false;
        invalidate();

    }

    public void setSelection(boolean flag) {
        if (flag) {
            isSelected = true; 
        } else {
            isSelected = false;
        }
        invalidate();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    private void actionUp(float x, float y) {
        isFocus = false;
        // The selection flips only after performClick, so a click listener still sees the old
        // value of isSelected.
        if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
            performClick();
            isSelected = isSelected ? false : true;
        }
        invalidate();
    }
}
