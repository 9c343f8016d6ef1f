/*
 * Hosts one inflated header view in a ListView and hands vertical drag distances to a pluggable
 * BaseHeadView callback. setHead inflates the layout, lets the callback prepare it, and adds it as
 * a list header. On the first move of a gesture with the header's top at 0, onTouchEvent records
 * the start Y and calls motionDown. Each move then passes its offset to change, which can consume
 * the event, and up or cancel calls motionUp. destory removes the header and releases the
 * callback.
 */
package com.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dallarel.util.HardwareAccelarationManager;

public class HeadListView extends ListView {
	
	protected LayoutInflater inflater;
	protected View head;
	protected int lastPosY;
	protected boolean isFirstMove;    
	protected BaseHeadView listener;
	
	public HeadListView(Context context) {
		super(context);
		init(context);
	}

	public HeadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HeadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * @return	false 表示没处理,需ListView 继续处理事件
	 * **/
	private boolean updateHeadView(MotionEvent event) {		
		// The distance is the current Y minus the recorded origin, so an origin of 100 and a move
		// at 160 give 60. Until an origin is captured in this gesture, lastPosY keeps its earlier
		// value, which starts at 0.
		return listener == null ? false : listener.change(head, (int)event.getY() - lastPosY);
	}

	protected void init(Context context) {
				
	    HardwareAccelarationManager.getInstance().disableHardWare(getClass(), this);
	    
		inflater = LayoutInflater.from(context);
		head = null;
		listener = null;
		isFirstMove = true;
	}
	
	public BaseHeadView getListener() {
		return listener;
	}

	public void setListener(BaseHeadView listener) {
		this.listener = listener;
	}

	public void destory(){
		
		try {
			
			// 恢复到原始状态
			if (head != null){
				// Removal is done only when the list reports header views. The header goes before
				// the callback is released, and any exception during cleanup is swallowed.
				if (getHeaderViewsCount() > 0){
					removeHeaderView(head);
				}
				head = null;
			}
			if (listener!= null){
				listener.destory();
				listener = null;
			}
				
			inflater = null;
		}catch(Exception e){}
	}
	
	public void setHead(int res) {
		// A resource id of 0 is ignored, and any earlier header is replaced.
		if (res != 0){
			
			if (head != null)
			{
				removeHeaderView(head);
				head = null;
			}
			
			// The list is passed as the parent only for layout params; the view is attached by
			// addHeaderView. A callback must already be set, or it never receives init for this
			// header.
			head = inflater.inflate(res, this,false);
			if (listener != null)
				listener.init(head);
			addHeaderView(head);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no header, every event goes straight to ListView.
		if (head!= null){
			
			int y = (int)event.getY();
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: 
	            break;				
	        case MotionEvent.ACTION_UP: 
	        case MotionEvent.ACTION_CANCEL:
	        	if (listener != null)
	        		listener.motionUp(this);
	        	isFirstMove = true;
                break;
	        case MotionEvent.ACTION_MOVE:
	        	// The drag origin is taken once per gesture, and only while the header's top is at
	        	// 0. ACTION_UP or ACTION_CANCEL re-arms it.
	        	if (isFirstMove)
	        	{
	        		if (listener != null && head.getTop() == 0)
	        		{
	        			lastPosY = y;
	        			listener.motionDown(this);
	        			isFirstMove = false;
	        		}
	        	}
	        	
	        	// Returning true here keeps ListView from also handling this move.
	        	if (updateHeadView(event))
	        		return true;
	            break;      
	        default:
	        	break;
	        }
		}

		return super.onTouchEvent(event);
    }
	
	/**
	 * init comes from setHead, motionDown from the first move with the header at top, and change
	 * on each move, returning whether it consumed it. motionUp comes on up or cancel, and destory
	 * from destory.
	 */
	public interface BaseHeadView {
		public void init(View head);
		public void motionDown(View listView);
		public void motionUp(View listView);
		public boolean change(View head, int distance);
		public void destory();
	}	
}
