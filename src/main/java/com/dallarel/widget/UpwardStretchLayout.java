/*
 * A LinearLayout that takes vertical drags and turns them into a stretch offset, curY, kept inside
 * the top and bottom of a caller-supplied Rect and reported through OnStretchListener.
 * dispatchTouchEvent passes every event to a GestureDetector. A fling is handled in onFling, and a
 * plain move goes to onMove, which consumes the event when it changes curY. Moves that hit a
 * limit, or a downward drag while the content list is scrolled, are passed on to the children.
 * setMoveArea must be called before any move, because onMove reads moveRect.
 */
package com.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class UpwardStretchLayout extends LinearLayout implements
        GestureDetector.OnGestureListener {
    
    protected OnStretchListener listener;
    protected Rect moveRect;
    protected View listView;
    /**
     * The current stretch offset, kept between moveRect.top and moveRect.bottom.
     */
    protected int curY;
    /**
     * NaN means no drag is being tracked. The next move records its Y here as the start point.
     */
    protected float downY;
    protected GestureDetector gesDetector;

    public UpwardStretchLayout(Context context) {
        super(context);
        init();
    }

    public UpwardStretchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public UpwardStretchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    protected void init() {
        curY = 0;
        downY = Float.NaN;
        gesDetector = new GestureDetector(getContext(), this);
        listener = null;
    }
    
    /**
     * The gesture detector cleared here is built again on the next dispatchTouchEvent, so the view
     * still works after this call.
     */
    public void destroy() {
        moveRect = null;
        listener = null;
        gesDetector = null;
    }
    
    public void setMoveArea(Rect rc) {
        moveRect = rc;
    }
    
    public void setContentList(View list) {
        listView = list;
    }
    
    public boolean isMoveList() {
        boolean result = false;
        if (listView != null && listView instanceof ListView){
            View child = ((ListView)listView).getChildAt(0);
            // A first visible child whose top is above 0 means the list is scrolled away from its
            // start. Downward drags are then left to the list.
            result = listView.isShown() && (null != child && child.getTop() < 0);
        }
        return result;
    }
    
    protected boolean onMove(MotionEvent event) {
        boolean result = true;
        if (Float.isNaN(downY)) {
            downY = event.getY();
        } else {
            // The distance is measured from the recorded start point, and downY is not moved
            // forward after each step.
            int dis = (int)(event.getY() - downY);
            // Moving upward at the top limit, or downward at the bottom limit, clears the start
            // point and returns false, so the event reaches the children.
            if (dis < 0 && curY <= moveRect.top) {
                clearPosRecord();
                result = false;
            }else if (dis > 0 && (curY >= moveRect.bottom || isMoveList())) {
                clearPosRecord();
                result = false;
            } else {
                // Clamps the step to the rect. For example, with curY = 90, bottom = 100 and dis =
                // 25, dis becomes 10 and curY ends at 100.
                if (curY + dis > moveRect.bottom) {
                    dis = moveRect.bottom - curY;
                } else if (curY + dis < moveRect.top) {
                    dis = moveRect.top - curY;
                }
                if (dis != 0){
                    curY += dis;
                    if (listener != null) {
                        listener.onStretch(curY);
                    }
                }else {
                    // A zero step means nothing moved, so tracking restarts from the next move.
                    clearPosRecord();
                    result = false;
                }
            }
        }
        return result;
    }
    
    protected void clearPosRecord() {
        downY = Float.NaN;
    }
    
    public void setOnStretchListener(OnStretchListener l) {
        listener = l;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        int action = evt.getAction() & MotionEvent.ACTION_MASK;
        boolean isGes = false;
        if (gesDetector == null && getContext() != null) {
            gesDetector = new GestureDetector(getContext(), this);
        }
        if (gesDetector != null) {
            isGes = gesDetector.onTouchEvent(evt);
        }
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            clearPosRecord();
            break;
        case MotionEvent.ACTION_MOVE:
            // When the detector has handled the event as a fling, onMove does not run again.
            // Returning true skips super, so no child sees a consumed move.
            if (!isGes && onMove(evt)) {
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(evt);
    }
    
    public interface OnStretchListener {
        public void onStretch(int y);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // The fling's start event becomes the start point, so the whole fling distance is applied
        // in one onMove call.
        downY = e1.getY();
        return onMove(e2);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
}
