/*
 * Builds a year-month-day picker from three wheels and keeps the picked date valid. Every wheel
 * change runs changeL, which turns wheel indexes into a year, a zero-based month and a day, and
 * clamps the day to the month length through a Calendar. It then calls updateAdapter to resize the
 * month and day ranges and updateSelection to move those wheels to the result. The month and day
 * wheels use endless cyclic adapters. The year wheel uses a plain range that defaults to the
 * current year and the ten before it.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.display.viewholder.ViewHolder;
import com.dallarel.widget.wheels.OnWheelChangedListener;
import com.dallarel.widget.wheels.WheelView;
import com.dallarel.widget.wheels.adapters.AbstractWheelTextAdapter;

import java.util.Calendar;

public class AlbumDateWheelHolder extends ViewHolder {
	public static final LayoutGenerator<AlbumDateWheelHolder> GENERATOR = 
			new LayoutGenerator<AlbumDateWheelHolder>(AlbumDateWheelHolder.class, R.layout.album_wheel_date);
	
	private OnWheelChangedListener changeL = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Only the moved wheel's value changes; the other two come from the stored date. Month
			// and day indexes are reduced by the cycle, e.g. day index 3114 with a 31-day cycle
			// gives 3114 % 31 + 1 = 15.
			int y = year, m = month, d = day;
			switch (wheel.getId()) {
			case R.id.year: y = newValue + yearBottom; break;
			case R.id.month: m = newValue % monthAdapter.getCycle(); break;
			case R.id.day: d = newValue % dayAdapter.getCycle() + 1; break;
			}
			int maxDay;
			// The day is set to 1 before the year and month so a lenient Calendar cannot roll
			// over. For example, Jan 31 moving to February would otherwise land in March; instead
			// the day is clamped, giving Feb 28 in a common year.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.YEAR, y);
			calendar.set(Calendar.MONTH, m);
			maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (d > maxDay) d = maxDay;
			calendar.set(Calendar.DAY_OF_MONTH, d);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			updateAdapter();
			updateSelection();
		}
	};
	
	private WheelView yearWheel = (WheelView) findViewById(R.id.year);
	private WheelView monthWheel = (WheelView) findViewById(R.id.month);
	private WheelView dayWheel = (WheelView) findViewById(R.id.day);
	
	private IntWheelAdapter yearAdapter = new IntWheelAdapter(getContext(), yearWheel);
	private CycleWheelAdapter monthAdapter = new CycleWheelAdapter(getContext(), monthWheel);
	private CycleWheelAdapter dayAdapter = new CycleWheelAdapter(getContext(), dayWheel);
	
	/**
	 * Inclusive bounds of the year wheel; wheel index 0 is yearBottom.
	 */
	private int yearBottom, yearTop;
	private int year, month, day;
	
	private Calendar calendar;
	
	private AlbumDateWheelHolder(View view) {
		super(view);
		
		yearWheel.addChangingListener(changeL);
		monthWheel.addChangingListener(changeL);
		dayWheel.addChangingListener(changeL);
		
		yearWheel.setViewAdapter(yearAdapter);
		monthWheel.setViewAdapter(monthAdapter);
		dayWheel.setViewAdapter(dayAdapter);
		
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		yearAdapter.setTextSize(20);
		monthAdapter.setTextSize(20);
		dayAdapter.setTextSize(20);
		setYearRange(year -10, year);
		// Index 10 is the current year, the top of the range set on the line before.
		yearWheel.setCurrentItem(10);
		updateAdapter();
		updateSelection();
	}
	
	public void setYearRange(int bottom, int top) {
		// A range whose bottom is not below its top is ignored, and the previous range is kept.
		if (bottom < top) {
			yearTop = top;
			yearBottom = bottom;
			yearAdapter.setData(bottom, top, R.string.calendar_format_year);
		}
	}
	
	public void addWheelChangeListener(OnWheelChangedListener listener) {
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);
		dayWheel.addChangingListener(listener);
	}
	
	public void removeWheelChangeListener(OnWheelChangedListener listener) {
		yearWheel.removeChangingListener(listener);
		monthWheel.removeChangingListener(listener);
		dayWheel.removeChangingListener(listener);
	}
	
	public void setDate(Calendar c) {
		// The given Calendar is kept, and later wheel changes modify it in place. A year outside
		// the range leaves the year wheel where it was.
		calendar = c;
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		if (year <= yearTop && year >= yearBottom) {
			yearWheel.setCurrentItem(year - yearBottom);
		}
		updateAdapter();
		updateSelection();
	}
	
	private void updateAdapter() {
		yearAdapter.notifyDataChangedEvent();
		// The month range is 1 to the largest month index plus one, which is 12 for a Gregorian
		// calendar, and the day range follows the length of the calendar's current month.
		monthAdapter.setData(1, 
				calendar.getActualMaximum(Calendar.MONTH) +1,
				R.string.calendar_format_month);
		dayAdapter.setData(1, 
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
				R.string.calendar_format_day);
	}
	
	private void updateSelection() {
		// The cyclic wheels are placed 100 cycles in so they can also scroll backwards; month 3
		// with a cycle of 12 gives item 1203, shown as 1 + 1203 % 12 = 4.
		monthWheel.setCurrentItem(
				month + monthAdapter.getCycle() *100);
		dayWheel.setCurrentItem(
				day -1 + dayAdapter.getCycle() *100);
	}
	
	public static class IntWheelAdapter extends AbstractWheelTextAdapter {
		private WheelView view;
		private int min = 0, max = 0, format;
		private int colorOn, colorOff;
		public IntWheelAdapter(Context context, WheelView view) {
			super(context);
			this.view = view;
			Resources res = context.getResources();
			colorOff = res.getColor(R.color.v416_text_secondary);
			colorOn = res.getColor(R.color.v416_text_main);
		}
		
		public void setData(int min, int max, int format) {
			this.min = min;
			this.max = max;
			this.format = format;
			notifyDataChangedEvent();
		}
		
		@Override
		public int getItemsCount() {
			return max - min + 1;
		}
		
		protected int displayIndex(int index) {
			return min + index;
		}
		
		@Override
		protected void configureTextView(TextView view, int index) {
			view.setPadding(0, 0, 0, 0);
			// The item at the wheel's current index is drawn in the main color at 1.2 times the
			// text size.
			view.setTextColor(index == this.view.getCurrentItem() ? colorOn : colorOff);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			float s = getTextSize();
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					index == this.view.getCurrentItem() ? s *1.20f : s);
			view.setLines(1);
		}

		@Override
		protected CharSequence getItemText(int index) {
			// A format resource greater than zero formats the number; otherwise the number is
			// shown plain.
			return format > 0 ? context.getString(format, displayIndex(index)) : String.valueOf(displayIndex(index));
		}
	}
	
	public static class CycleWheelAdapter extends IntWheelAdapter{
		private int cycle;
		
		public CycleWheelAdapter(Context context, WheelView view) {
			super(context, view);
		}

		public void setData(int min, int max, int format) {
			// The cycle is set before super.setData because that call notifies listeners, which
			// may read items through displayIndex. It stays 0 until the first setData, so
			// displayIndex must not run before then.
			cycle = max - min +1;
			super.setData(min, max, format);
		}
		
        public int getCycle() {
			return cycle;
		}
        
        @Override
        public int getItemsCount() {
        	// An effectively endless item count lets the wheel spin in both directions, and
        	// displayIndex folds any index back into the range.
        	return Integer.MAX_VALUE;
        }
        @Override
        protected int displayIndex(int index) {
        	return super.displayIndex(index % cycle);
        }
	}

}
