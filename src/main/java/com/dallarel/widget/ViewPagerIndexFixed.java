/*
 * A ViewPager that catches IllegalArgumentException thrown by its own touch handling. It prints
 * the stack trace and reports the event as unhandled instead of letting the exception propagate.
 */
package com.dallarel.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerIndexFixed extends ViewPager {

    public ViewPagerIndexFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ViewPagerIndexFixed(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
         boolean b = false;
         try { 
             b = super.onTouchEvent(ev); 
         } catch(IllegalArgumentException ex) {
             ex.printStackTrace();
         }
         return b;
    } 
     
     @Override
     public boolean onInterceptTouchEvent(MotionEvent ev) {
         boolean b = false;
         try { 
            b = super.onInterceptTouchEvent(ev); 
         } catch(IllegalArgumentException ex) {
            ex.printStackTrace();
         }
         return b;
     }


}
