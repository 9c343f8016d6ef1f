/*
 * A tag row for tour selection that inflates a text label and an optional arrow, and clicks when a
 * touch is released inside it. Touch handling runs only while isViewEnable is true, yet
 * onTouchEvent takes the whole gesture either way. Enabling and disabling change the label's text
 * colour and gate the touch handling. setViewEnable also applies the stored background id.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;

public class SelectTourTagItem extends RelativeLayout {
    private TextView textTag;
    private ImageView iconArrow;
    private int backgroundId;
    private int backgroundFocusId;
    /**
     * Starts enabled, so the row reacts to touches before either setViewEnable or setViewDisable
     * is called.
     */
    private boolean isViewEnable = true;

    public SelectTourTagItem(Context context) {
        super(context);
        init();
    }

    public SelectTourTagItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public SelectTourTagItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_select_tour_tag, this);
        textTag = (TextView) findViewById(R.id.txt_tour_tag);
        iconArrow = (ImageView) findViewById(R.id.icon_arrow);
    }
    
    public void setText(String title) {
        textTag.setText(title);
    }
    
    public void setTextTitleSizeByDp(int dp) {
    	textTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }
    
    /**
     * The ids are only stored. backgroundId takes effect when setViewEnable runs, and before that
     * call it is 0.
     */
    public void setBackgourndId(int id, int fid) {
        backgroundId = id;
        backgroundFocusId = fid;
    }
    
    /**
     * GONE rather than INVISIBLE frees the arrow's space, so the label can use that width.
     */
    public void setArrowVisiable(boolean v) {
        if (v) {
            iconArrow.setVisibility(View.VISIBLE);
        } else {
            iconArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isViewEnable) {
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
            case MotionEvent.ACTION_CANCEL:
                unFocusIt();
                break;
            default:
            }
        }
        // Returning true even while disabled keeps the gesture here, so a disabled row still
        // blocks touches to views behind it.
        return true;
    }

    private void focusIt() {
    }

    public void unFocusIt() {
    }

    private void actionUp(float x, float y) {
        unFocusIt();
        // The bounds are strict. A release at x = 0, or at x equal to the width, falls outside and
        // gives no click.
        if (x > 0 && y > 0 && x < getWidth() && y < getHeight()) {
            performClick();
        }
    }

    public void setViewEnable() {
        textTag.setTextColor(0xff3c3c3c);
        // If setBackgourndId was never called, backgroundId is 0, and this removes the row's
        // background.
        setBackgroundResource(backgroundId);
        isViewEnable = true;
    }

    public void setViewDisable() {
        // A disabled row keeps its current background and changes only the text colour.
        textTag.setTextColor(0xffcccccc);
        isViewEnable = false;
    }

    public void setBold(boolean isBold) {
        // Fake bold thickens the glyph strokes through the paint, so no bold typeface is needed.
        if (isBold && textTag != null) {
            textTag.getPaint().setFakeBoldText(true);
        } else {
            textTag.getPaint().setFakeBoldText(false);
        }
    }
}
