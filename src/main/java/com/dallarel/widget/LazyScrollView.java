/*
 * Watches the first child of a ScrollView to report reaching the bottom, and after a finger lift
 * reports whether the view rests at the top or elsewhere. getView must be called once the child
 * exists: it stores the child and installs the touch listener and handler. Before that, bottom
 * checks are skipped and lifts go unobserved. Lifts post a delayed message through a Handler that
 * holds the view weakly and calls notifyListener. Every scroll change is also forwarded as
 * onAutoScroll.
 */
package com.dallarel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dallarel.util.HardwareAccelarationManager;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;

import java.lang.ref.WeakReference;

public class LazyScrollView extends ScrollView {
	/**
	 * Computed once when the class loads; at density 2 it is 80 pixels.
	 */
	public static final int HIT_BOTTOM_DIS = (int)(40 * DeviceConfig.getDensity() );
	private static final String tag= "LazyScrollView";
	
	private View view;
	private OnScrollListener onScrollListener;
	private Handler handler;
	protected int lastPosY;
	protected long time;
	public interface OnScrollListener {
		public void onScroll();
		public void onBottom();
		public void onAutoScroll(int l, int t, int oldl, int oldt);
		public void onTop();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// This is the bottom test: a child 3000 tall in an 800-high view is at bottom once scrollY
		// reaches 2200.
		if(view != null && view.getMeasuredHeight() <= getScrollY() + getHeight()) {
			Dbg.log(Dbg.SCOPE.TEST, "wzhu onBottom");
			// onBottom repeats only if content grew by more than a screen since the last report or
			// 3.5 s have passed. With lastPosY 3000 and a screen of 1920, a height of 5000 fires
			// at once; both fields start at 0.
			if(view.getMeasuredHeight()>lastPosY+DeviceConfig.getScreenHeight() ) {
				if(onScrollListener!=null)
					onScrollListener.onBottom();
				lastPosY = view.getMeasuredHeight();
				time = System.currentTimeMillis();
			}else if(System.currentTimeMillis()-time>3500) {
				if(onScrollListener!=null)
					onScrollListener.onBottom();
				lastPosY = view.getMeasuredHeight();
				time = System.currentTimeMillis();
			}
		}
		
		if (onScrollListener != null) {
			onScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
	}
	
	public LazyScrollView(Context context) {
		super(context);
		HardwareAccelarationManager.getInstance().disableHardWare(getClass(), this);
	}
	
	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		HardwareAccelarationManager.getInstance().disableHardWare(getClass(), this);
	}
	
	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		HardwareAccelarationManager.getInstance().disableHardWare(getClass(), this);
	}
	
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}
	
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}
	
	private void init() {
		setOnTouchListener(onTouchListener);
		// The handler exists only after getView found a child, which is also when this listener is
		// installed.
		handler = new MyHandler(this);
	}
	
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (view == null) {
					break;
				}
				
				if (onScrollListener != null ) {
					// Message 1 is delivered 200 ms later, so the position is checked after the
					// lift rather than at it.
					handler.sendMessageDelayed(handler.obtainMessage(1), 200);
				}
				break;
			}
			// Returning false leaves normal ScrollView touch handling in place.
			return false;
		}
	};
	
	protected void notifyListener(int msg) {
		switch (msg) {
		case 1:
			
			// The near-bottom margin is tested first, so a view within HIT_BOTTOM_DIS of the end
			// never reaches the top or scroll branches.
			if (view.getMeasuredHeight() - HIT_BOTTOM_DIS <= getScrollY() + getHeight()) {
				if (onScrollListener != null) {
				}
			} else if (getScrollY() == 0) {
				if (onScrollListener != null) {
					onScrollListener.onTop();
				}
			} else {
				if (onScrollListener != null) {
					onScrollListener.onScroll();
				}
			}
			break;
		}
	}

	public void getView() {
		view = getChildAt(0);
		if (view != null) {
			init();
		}
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	static class MyHandler extends Handler {
		
		/**
		 * The weak reference stops a pending message from keeping the view alive; a cleared view
		 * is skipped.
		 */
		protected WeakReference<LazyScrollView> scrollViewRef;
	
		public MyHandler(LazyScrollView scrollView) {
			
			scrollViewRef = new WeakReference<LazyScrollView>(scrollView);
		}
	
		@Override
	    public void handleMessage(Message msg) {
			
			synchronized(this) {
				if (scrollViewRef != null) {
					LazyScrollView scrollView = scrollViewRef.get();
					if (scrollView != null) {
						scrollView.notifyListener(msg.what);
					}
				}
			}
	    }
	}

}
