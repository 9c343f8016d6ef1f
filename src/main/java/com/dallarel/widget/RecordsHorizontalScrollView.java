/*
 * A horizontal scroll view that, once a fast horizontal fling ends, snaps its scroll position to
 * child boundaries worked out from a configured child width and margin. onTouchEvent records where
 * the finger starts. During a mostly horizontal move, it stops the parent and the refresh list
 * (through AbstractRefreshListView's static switch) from taking the gesture. On release it turns
 * them back on, picks a snap direction from how far the finger travelled, and starts a polling
 * task if the x velocity is over 200 px/s. That task reads the scroll position every 100 ms and
 * calls snapChildView once two readings match.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.HorizontalScrollView;

import com.dallarel.util.debug.Dbg;

public class RecordsHorizontalScrollView extends HorizontalScrollView{

	final String TAG = RecordsHorizontalScrollView.class.getSimpleName();

	/**
	 * Added to the scroll offset when snapping left and subtracted from the right edge when
	 * snapping right; it stays 0 unless the three-argument setter is used.
	 */
	private int childFirstMargin;
	private int childViewMargin;
	/**
	 * -1 means the child layout is unknown, and snapChildView then does nothing, so one of the
	 * setters must be called before snapping can work.
	 */
	private int childViewWidth;
	

	public RecordsHorizontalScrollView(Context context) {
		super(context);
		init();
	}
	
	public RecordsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RecordsHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init() {
		childViewWidth = -1;
		childViewMargin = -1;
		childFirstMargin = 0;
		setFadingEdgeLength(0);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// One tracker is kept for the life of the view and cleared on each ACTION_DOWN, so
		// velocity covers only the current gesture.
		tracker = VelocityTracker.obtain();
		// Equal readings 100 ms apart mean the fling has settled, so it snaps in the direction
		// last set by ACTION_UP; otherwise it stores the new position and checks again.
		scrollerTask = new Runnable() {
            public void run() {
            	int newPosition = getScrollX();
            	if(initialPosition - newPosition == 0){//has stopped
            		snapChildView(direction);
            	} else {
            		initialPosition = getScrollX();
            		postDelayed(scrollerTask, newCheck);
            	}
            }
		};
	}
	
	public void setChildViewParams(int width, int margin) {
		childViewWidth = width;
		childViewMargin = margin;
	}
	
	/**
	 * 设置第一项的margin
	 * @param f
	 */
	public void setChildViewParams(int width, int margin, int f) {
		childViewWidth = width;
		childViewMargin = margin;
		childFirstMargin = f;
	}
	
	private void snapChildView(final int direction){
		if (childViewWidth == -1) {
			//没有设置子view的属性，直接返回
			return;
		}
		int x = getScrollX();
		final int viewWidth = getWidth();
		if (direction == SNAP_TO_LEFT) {
			// Left snap: with width 100, margin 10 and scrollX 250, the offset is 250 % 110 = 30,
			// so it scrolls by -30 (plus childFirstMargin) and lands at 220, the start of the
			// third child.
			final int offset = x % (childViewWidth + childViewMargin);
			postDelayed(new Runnable() {
							public void run() {
								smoothScrollBy(-offset + childFirstMargin,0);
							}
						}, 100);
		} else if (direction == SNAP_TO_RIGHT) {
			// Right snap measures from the right edge: with scrollX 250, view width 300 and first
			// margin 0, t = 550 and the offset is 550 % 110 = 0, so it does not move; with t = 560
			// the offset is 10 and it scrolls right by 100 - 10 = 90.
			int t = x + viewWidth - childFirstMargin;
			int page = t / (childViewWidth + childViewMargin);
			final int offset = t % (childViewWidth + childViewMargin);
			// An offset of 3 px or less counts as already aligned, so there is no extra scroll.
			if (offset > 3) {
				page = page + 1;
				postDelayed(new Runnable() {
					public void run() {
						smoothScrollBy(childViewWidth - offset,0);
					}
				}, 100);
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	/*
	 * 以下是左右滑动功能
	 * 
	 * 当用户手指离开屏幕时，如果速度超过最大值，记录当前位置，每隔newCheck毫秒检查位置是否还在移动，
	 * 	如果位置有移动，则继续检查，如果已经停止，则向对应方向吸附到子view
	 * 
	 * 当用户move时，计算滑动距离和角度，判断如果是左右的滑动，则拦截刷新事件和上下滑动事件
	 */
	
	private int direction;
    private int initialPosition;
	protected VelocityTracker	tracker;
	float	oldX	= -1;
	float	oldY	= -1;
	final int MAX_VX = 200;
	final float THREADHOLD_X = 15;
	private Runnable scrollerTask;
	private int newCheck = 100;
	
	final int SNAP_TO_LEFT = 0;
	final int SNAP_TO_RIGHT = 1;
	
	boolean flag = false;
	boolean isStart = true;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Raw screen coordinates are used so the distances are not affected by this view's own
		// scrolling.
		float currentX = ev.getRawX();
		float currentY = ev.getRawY();
		Dbg.log(Dbg.SCOPE.TEST, "jdoe test onTouchEvent ");
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldX = currentX;
			oldY = currentY;
			tracker.clear();
			break;
		case MotionEvent.ACTION_MOVE:
			tracker.addMovement(ev);
			// The first MOVE of a gesture resets the start point, so the 15 px threshold is
			// counted from the first move rather than from DOWN; ACTION_UP resets the flag.
			if (isStart) {
				oldX = currentX;
				oldY = currentY;
				isStart = false;
			}
			float dis = Math.abs(oldX - currentX);
			Dbg.log(Dbg.SCOPE.TEST, "jdoe test move " + dis);
			// Intercept only after more than 15 px of horizontal travel that is also larger than
			// the vertical travel, e.g. dx 20, dy 8.
			if ((dis > (THREADHOLD_X)) && angle(oldX, oldY, currentX, currentY)) {
				Dbg.log(Dbg.SCOPE.TEST, "jdoe test move intercept");
				AbstractRefreshListView.setDisableRefreshOnceByOut(true);
				this.getParent().requestDisallowInterceptTouchEvent(true);//拦截
			} 
			break;
		case MotionEvent.ACTION_UP:
			// With units of 1000, the velocity is in pixels per second, which is the scale MAX_VX
			// is compared against.
			tracker.computeCurrentVelocity(1000);
			int vx = (int) tracker.getXVelocity();
			Dbg.log(Dbg.SCOPE.TEST, "jdoe test move vx " + vx);
			isStart = true;
			AbstractRefreshListView.setDisableRefreshOnceByOut(false);
			this.getParent().requestDisallowInterceptTouchEvent(false);//取消拦截
			if (Math.abs(vx) > (MAX_VX)) {
				startScrollerTask();
            }
			// The task posted above runs 100 ms later, so it reads the direction set here. A
			// finger that ended to the right of where it started snaps left.
			if (currentX > oldX) {
				direction = SNAP_TO_LEFT;
			} else {
				direction = SNAP_TO_RIGHT;
			}
			break;
		}
		// The event always goes on to HorizontalScrollView, so its own dragging and flinging keep
		// working.
		return super.onTouchEvent(ev);
	}
	
	
	/**
	 * 根据两点判断角度，如果是在一个X领域内则返回true
	 * 
	 * 以第一个点为原点（0,0）,获取两个点在坐标系中的坐标，如果y小于x，认为是向右（向左）滑动
	 * 
	 */
	private boolean angle(float oldX, float oldY, float curX, float curY) {
		float disX = Math.abs(curX - oldX);
		float disY = Math.abs(curY - oldY);
		if (disY < disX) {
			return true;
		}
		return false;
	}

    public void customSmoothScrollBy(int dx, int dy) {
		 smoothScrollBy(dx,dy);
    }
	
    private void startScrollerTask(){//开始滑动   
        initialPosition = getScrollX();
        postDelayed(scrollerTask, newCheck);//检验滑动是否停止完成
	} 
	
    public void customSmoothScrollTo(int x, int y) {
		// Turns an absolute target into the delta that smoothScrollBy expects.
		customSmoothScrollBy(x - getScrollX(), y - getScrollY());
    }

    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Dbg.log(Dbg.SCOPE.TEST, "jdoe dispatchTouchEvent");
		return super.dispatchTouchEvent(ev);
	}
}
