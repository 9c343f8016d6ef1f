/*
 * Makes touches anywhere inside one view act on another view, by installing a TouchDelegate on the
 * delegate view once it has been laid out.
 */
package com.dallarel.app;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtils {
	/**
     * 使得ownerview的点击区域扩大到delegateView的大小
     * @param ownerView 事件响应View
     * @param delegateView 点击区域的View
     */
	public static void expandTouchArea(final View ownerView,final View delegateView)
	{
		delegateView.post(new  Runnable( ) {    
		    // Post so the view is laid out before we call getHitRect()    
		    @Override
		    public void run() {    
		        //    The bounds for the delegate (extended touch area).    
		        Rect delegateArea = new Rect();    
		        delegateView.getHitRect(delegateArea); 
		        // getHitRect reports parent coordinates, but touch events arrive in the delegate
		        // view's own coordinates; e.g. a 100x50 view at left 30, top 40 gives
		        // (30,40,130,90), shifted to (0,0,100,50).
		        delegateArea.offset(-delegateView.getLeft(), -delegateView.getTop());
		        
		        delegateView.setTouchDelegate( new TouchDelegate( delegateArea,    
		                	ownerView ));    
		    }    
		});
	}
	
}
