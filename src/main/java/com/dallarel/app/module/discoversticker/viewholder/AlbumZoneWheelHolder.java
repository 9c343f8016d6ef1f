/*
 * A single cyclic wheel picks a time zone from two parallel string-array resources, one of zone
 * ids and one of display names. The inner adapter maps wheel positions to entries through
 * displayIndex and turns ids into TimeZone objects, and the internal listener stores the zone for
 * each new position. setDate selects the first entry whose raw offset equals that of the given
 * zone, a hundred cycles into the wheel, and leaves the wheel where it was if nothing matches.
 * getTimeZone returns null until setDate or a wheel move has set a zone.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.wheels.OnWheelChangedListener;
import com.dallarel.widget.wheels.WheelView;

import java.util.TimeZone;

/**
 * 时区滚动条.
 */
public class AlbumZoneWheelHolder extends ViewHolder {
	
	public static final LayoutGenerator<AlbumZoneWheelHolder> GENERATOR 
		= new LayoutGenerator<AlbumZoneWheelHolder>(AlbumZoneWheelHolder.class, R.layout.album_wheel_zone);
	
	/** 时区滚动条 */
	private WheelView zoneWheel;
	
	/** 适配器 */
	private ZoneAdapter zoneAdapter;
	
	/** 时区数据 */
	private TimeZone zone;
	
	private AlbumZoneWheelHolder(View view) {
		super(view);
		
		zoneWheel = (WheelView) findViewById(R.id.zone);
		
		zoneAdapter = new ZoneAdapter(getContext(), zoneWheel);
		
		zoneWheel.addChangingListener(changeL);
		
		zoneWheel.setViewAdapter(zoneAdapter);

		zoneAdapter.setTextSize(16);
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
			case R.id.zone:
				zone = zoneAdapter.getTimeZone(newValue);
				break;
			}
			zoneAdapter.notifyDataChangedEvent();
		}
	};
	
	public void addWheelChangeListener(OnWheelChangedListener l) {
		zoneWheel.addChangingListener(l);
	}
	
	public void removeWheelChangeListener(OnWheelChangedListener l) {
		zoneWheel.removeChangingListener(l);
	}
	
	/*
	 * -----------------------------
	 *  使用方法
	 * -----------------------------
	 */
	/**
	 * 设置时区数据.
	 * @param zone 时区
	 */
	public void setDate(TimeZone zone) {
		// The zone must not be null, because the index lookup calls getRawOffset on it.
		this.zone = zone;
		updateSelection();
	}
	
	public TimeZone getTimeZone() {
		return zone;
	}
	
	private void updateSelection() {
		int index = zoneAdapter.getTimeZoneIndex(zone);
		if (index >= 0) {
			// Entry i becomes position getCycle() * 100 + i, the same scheme the time wheel uses.
			zoneWheel.setCurrentItem(zoneAdapter.getCycle() * 100 + index);
		}
	}
	
	/*
	 * -----------------------------
	 *  时区滚动条适配器
	 * -----------------------------
	 */
	private class ZoneAdapter extends AlbumDateWheelHolder.CycleWheelAdapter {
		
		/** 时区id */
		private String[] zoneIds;
		
		/** 时区描述 */
		private String[] zoneNames;
		
		/** 文字内边距 */
		private int paddingH;
		private int paddingV;
		
		public ZoneAdapter(Context context, WheelView wheel) {
			super(context, wheel);
			
			zoneIds = AlbumZoneWheelHolder.this.getResources().getStringArray(R.array.timezone_ids);
			zoneNames = AlbumZoneWheelHolder.this.getResources().getStringArray(R.array.timezone_names);
			// Ids and names are read by the same index, so unequal lengths fail at construction
			// instead of pairing names with the wrong ids.
			if (zoneNames.length != zoneIds.length) {
				throw new IllegalArgumentException("Resources error");
			}
			// The range covers every entry, from 0 to the array length minus one.
			super.setData(0, zoneNames.length - 1, 0);
			
			// Fixed paddings of 16 dp and 2 dp are converted to pixels for the current screen
			// density.
			paddingH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
			paddingV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		}
		
		@Override
		protected void configureTextView(TextView view, int index) {
			super.configureTextView(view, index);
			
			view.setPadding(paddingH, paddingV, paddingH, paddingV);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize());
			// Left-aligned text suits the long zone names, unlike the centred numbers of the time
			// wheel.
			view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return zoneNames[displayIndex(index)];
		}
		
		public TimeZone getTimeZone(int index) {
			return TimeZone.getTimeZone(zoneIds[displayIndex(index)]);
		}
		
		public int getTimeZoneIndex(TimeZone zone) {
			// Only raw offsets are compared, so zones sharing an offset cannot be told apart and
			// the first in resource order wins; daylight saving is not part of the raw offset.
			int c = getCycle();
			for (int i = 0; i < c; i++) {
				if (zone.getRawOffset() == getTimeZone(i).getRawOffset()) {
					return i;
				}
			}
			return -1;
		}
		
	}
	
}
