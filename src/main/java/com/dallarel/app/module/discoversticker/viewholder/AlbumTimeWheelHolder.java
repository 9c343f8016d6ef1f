/*
 * Two cyclic wheels pick an hour from 0 to 23 and a minute from 0 to 59. An internal listener
 * keeps hour and minute in step with the wheel positions by reducing each position modulo its
 * adapter's cycle, then redraws both adapters. setDate goes the other way, placing each wheel at
 * its value plus a hundred cycles. Outside listeners are attached to both wheels and receive raw
 * positions, so callers should read the values through getHour and getMinute.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.wheels.OnWheelChangedListener;
import com.dallarel.widget.wheels.WheelView;

/**
 * 分钟和小时滚动条.
 */
public class AlbumTimeWheelHolder extends ViewHolder {
	
	public static final LayoutGenerator<AlbumTimeWheelHolder> GENERATOR 
		= new LayoutGenerator<AlbumTimeWheelHolder>(AlbumTimeWheelHolder.class, R.layout.album_wheel_time);
	
	/** 时间滚动条 */
	private WheelView hourWheel;
	private WheelView minuteWheel;
	
	/** 适配器 */
	private AlbumDateWheelHolder.CycleWheelAdapter hourAdapter;
	private AlbumDateWheelHolder.CycleWheelAdapter minuteAdapter;
	
	/** 时间数据 */
	private int hour;
	private int minute;
	
	private AlbumTimeWheelHolder(View view) {
		super(view);
		
		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.minute);
		
		hourAdapter = new AlbumDateWheelHolder.CycleWheelAdapter(getContext(), hourWheel);
		minuteAdapter = new AlbumDateWheelHolder.CycleWheelAdapter(getContext(), minuteWheel);
		
		hourWheel.addChangingListener(changeL);
		minuteWheel.addChangingListener(changeL);
		
		hourWheel.setViewAdapter(hourAdapter);
		minuteWheel.setViewAdapter(minuteAdapter);

		hourAdapter.setData(0, 23, 0);
		minuteAdapter.setData(0, 59, 0);
		hourAdapter.setTextSize(20);
		minuteAdapter.setTextSize(20);
	}
	
	/*
	 * -----------------------------
	 *  滚动条监听
	 * -----------------------------
	 */
	private OnWheelChangedListener changeL = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
			case R.id.hour:
				// The position can lie far past the range because selection starts a hundred
				// cycles in; the modulo recovers the value.
				hour = newValue % hourAdapter.getCycle();
				break;
			case R.id.minute:
				minute = newValue % minuteAdapter.getCycle();
				break;
			}
			// Both adapters redraw on any change, whichever wheel moved.
			hourAdapter.notifyDataChangedEvent();
			minuteAdapter.notifyDataChangedEvent();
		}
	};
	
	public void addWheelChangeListener(OnWheelChangedListener l) {
		hourWheel.addChangingListener(l);
		minuteWheel.addChangingListener(l);
	}
	
	public void removeWheelChangeListener(OnWheelChangedListener l) {
		hourWheel.removeChangingListener(l);
		minuteWheel.removeChangingListener(l);
	}
	
	/*
	 * -----------------------------
	 *  使用方法
	 * -----------------------------
	 */
	/**
	 * 设置时间数据.
	 * @param hour 小时
	 * @param minute 分钟
	 */
	public void setDate(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
		updateSelection();
	}
	
	public int getHour() {
		return hour;
	}
	
	public int getMinute() {
		return minute;
	}
	
	private void updateSelection() {
		// Example: if getCycle() returns 24, hour 5 selects item 2405, and the listener's 2405 %
		// 24 gives back 5.
		hourWheel.setCurrentItem(hour + hourAdapter.getCycle() * 100);
		minuteWheel.setCurrentItem(minute + minuteAdapter.getCycle() * 100);
	}
	
}
