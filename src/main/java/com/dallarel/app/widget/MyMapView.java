/*
 * Map view that keeps scrolling inside fixed bounds and reports camera moves to one listener once
 * they settle. Touch events record whether a finger is down. Each computeScroll compares the
 * current center and zoom with the last reported ones and reschedules a delayed task on any
 * change. That task notifies the listener and then stores the new values as the baseline.
 */
package com.dallarel.app.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.MapView;

public class MyMapView extends MapView
{
    private GeoPoint mMinGeoPoint = new GeoPoint(-85000000, -170000000);

    private GeoPoint mMaxGeoPoint = new GeoPoint(85000000, 170000000);
    
    private GeoPoint lastCenterPosition; 
    
    private int eventsTimeout = 300; //milliseconds
    
    private boolean isTouched = false;
    
    private int lastZoomLevel = -1;
    
    public interface OnCameraChangeListener {
    	public void onChange(MapView mapView, GeoPoint newCenter, GeoPoint lastCenter, int level, int lastLevel);
    }

    public MyMapView(Context context)
    {
        super(context);
        init(context);
    }
    
    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    	lastCenterPosition = this.getMapCenter();
    	lastZoomLevel = this.getZoomLevel();
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Every action other than ACTION_UP, including ACTION_DOWN and ACTION_MOVE, marks the map
    	// as touched.
    	isTouched = event.getAction() != MotionEvent.ACTION_UP; 		
    	return super.onTouchEvent(event);
    }
    
	@Override
    public void scrollTo(int x, int y) {
        Point maxPoint = getProjection().toPixels(mMaxGeoPoint, null);
        Point minPoint = getProjection().toPixels(mMinGeoPoint, null);
        Log.d("MyMapView", "maxPoint: " + maxPoint.toString() + "minPoint: " + minPoint.toString() );

        if (x < minPoint.x)
            x = minPoint.x;

        if (x > maxPoint.x)
            x = maxPoint.x;

        // For y, the max corner gives the lower limit and the min corner the upper one, the
        // reverse of the x checks above.
        if (y < maxPoint.y)
            y = maxPoint.y;

        if (y > minPoint.y)
            y = minPoint.y;

        super.scrollTo(x, y);
    }

	@Override
	public void computeScroll() {
		if (isSpanChange() || isZoomChange()) {
			resetMapChangeTimer();
		}
	}
	
	/**
	 * Each detected change cancels the pending task and reposts it. For example, changes at 0, 100
	 * and 250 ms fire the listener once, at 550 ms.
	 */
	private void resetMapChangeTimer() {
		removeCallbacks(mOnChangeTask);
		postDelayed(mOnChangeTask, eventsTimeout);
	}
	
	private Runnable mOnChangeTask = new Runnable() {
		
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onChange(MyMapView.this, MyMapView.this.getMapCenter(), lastCenterPosition, MyMapView.this.getZoomLevel(), lastZoomLevel);
			}
			// The baseline is updated only after the callback, so the listener still receives the
			// previous center and zoom as lastCenter and lastLevel.
			lastCenterPosition = MyMapView.this.getMapCenter();
			lastZoomLevel = MyMapView.this.getZoomLevel();
		}
	};
	
	private boolean isSpanChange() {
		// While a finger is down, center moves are ignored. After ACTION_UP, a differing center
		// counts as a change.
		return !isTouched && !this.getMapCenter().equals(lastCenterPosition);
	}
	
	private boolean isZoomChange() {
		return this.getZoomLevel() != lastZoomLevel;
	}
	
	private OnCameraChangeListener mListener;
	
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mListener = listener;
	}
}
