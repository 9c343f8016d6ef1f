/*
 * A ViewPager that, while no root view is set, tells its parent when to leave touches alone: it
 * claims the gesture on press, keeps it for mostly horizontal drags and hands it back for mostly
 * vertical ones or when the gesture ends. Paging itself still goes through the superclass
 * interception.
 */
package com.dallarel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager{
    protected float oldX = -1;
    private float oldY = -1;
    protected final float THREADHOLD_X = 0;
    
    boolean flag = false;
    
    public CustomViewPager(Context context) {
        super(context);
    }

    
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX = ev.getRawX();
        float currentY = ev.getRawY();
        // getAction is not masked, so multi-touch pointer actions fall to default.
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = currentX;
                oldY = currentY;
                
                
                if(root == null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                
                break;
            case MotionEvent.ACTION_UP:{
                if(root == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float disX = Math.abs(oldX - currentX);
                float disY = Math.abs(oldY - currentY);
                
                // Example: press at (100, 200), move to (108, 203): disX 8 > 5 and > disY 3, so
                // the parent stays blocked; move to (102, 215) instead: disY 15 > 10 and > 2, so
                // the parent may intercept again.
                if(disX > 5 && disX > disY) {
                    if(root == null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                
                if(disY > disX & disY > 10) {
                    if(root == null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                if(root == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                
                break;
            default:
                break;
        }
        
        return super.onInterceptTouchEvent(ev);
    }

    private View root;
    /**
     * With a non-null root, no requestDisallowInterceptTouchEvent calls are made.
     */
    public void setRootView(View root) {
        this.root = root;
    }
    
}
