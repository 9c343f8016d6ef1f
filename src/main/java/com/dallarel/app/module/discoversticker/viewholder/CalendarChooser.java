/*
 * Provides a dialog chooser that edits one Calendar through three swappable wheel panels (date,
 * time, zone), shows the current value as text and reports it through notifyChoose when the
 * positive button is pressed. Tapping a header row animates its panel open and moves the single
 * active wheel listener to that panel's holder. A wheel change updates calendar, copies the
 * changed fields onto every entry of an optional calendar list, then refreshes the texts, which
 * show a range when the list has two or more entries. Static helpers parse and format strings as
 * "yyyy.MM.dd HH:mm:ss", either fixed to GMT+08:00 or with an explicit offset.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.IOSStyleDialog;
import com.dallarel.display.Display;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;
import com.dallarel.widget.wheels.OnWheelChangedListener;
import com.dallarel.widget.wheels.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class CalendarChooser extends BaseDialogChooserHolder<Calendar> implements DialogInterface.OnClickListener{

	private static final IGenerator<CalendarChooser> GENERATOR = new LayoutGenerator<CalendarChooser>(CalendarChooser.class,
			R.layout.discover_chooser_calendar);
	
	public static CalendarChooser generate(Context context){
		return GENERATOR.generate(LayoutInflater.from(context), null);
	}
	
	/**
	 * These formatters are static and shared, and each helper sets their zone just before use, so
	 * the zone is never left from a previous call.
	 */
	private static final SimpleDateFormat DEF_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	private static final TimeZone ZONE_GMT_E8 = TimeZone.getTimeZone("GMT+08:00");
	private static final SimpleDateFormat DEF_FORMAT_WITH_ZONE = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss Z");	
	
	protected Calendar calendar;
	/**
	 * Snapshot of calendar taken in show(), readable through getOldCalendar so callers can compare
	 * it with the chosen value.
	 */
	protected Calendar oldValue;
	private Animator currentAnimator;
	/**
	 * Private copies of the calendars passed to setAdjustCalendarList; the last entry sets the
	 * edited value and every entry receives each edit.
	 */
	private List<Calendar> calendarList = new LinkedList<Calendar>();
	
	/**
	 * Only the listener of the panel being opened stays attached, so wheels that are hidden do not
	 * write into calendar. Each panel is synced to calendar before its listener is added, so any
	 * change event that the sync itself fires does not reach the listener.
	 */
	private View.OnClickListener clickL = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.date:
				timeHolder.removeWheelChangeListener(timeChangeL);
				zoneHolder.removeWheelChangeListener(zoneChangeL);
				switchWidget(dateWidget);
				dateHolder.setDate(calendar);
				dateHolder.addWheelChangeListener(dateChangeL);
				break;
			case R.id.time:
				dateHolder.removeWheelChangeListener(dateChangeL);
				zoneHolder.removeWheelChangeListener(zoneChangeL);
				switchWidget(timeWidget);
				timeHolder.setDate(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
				timeHolder.addWheelChangeListener(timeChangeL);
				break;
			case R.id.zone:
				dateHolder.removeWheelChangeListener(dateChangeL);
				timeHolder.removeWheelChangeListener(timeChangeL);
				switchWidget(zoneWidget);
				zoneHolder.setDate(calendar.getTimeZone());
				zoneHolder.addWheelChangeListener(zoneChangeL);
				break;
			}
		}
	};
	
	private OnWheelChangedListener dateChangeL = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			adjustDate();
			displayValue();
		}
	};
	
	/**
	 * Copies hour and minute from the wheels into calendar before adjustTime, because adjustTime
	 * reads these fields back from calendar.
	 */
	private OnWheelChangedListener timeChangeL = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.set(Calendar.HOUR_OF_DAY, timeHolder.getHour());
			calendar.set(Calendar.MINUTE, timeHolder.getMinute());
			adjustTime();
			displayValue();
		}
	};
	
	private OnWheelChangedListener zoneChangeL = new OnWheelChangedListener() {
		
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			calendar.setTimeZone(zoneHolder.getTimeZone());
			adjustZone();
			displayValue();
		}
	};
	
	/**
	 * These lookups run as field initializers, which happens after the superclass constructor has
	 * set the view and before the constructor body below uses them.
	 */
	private View dateItem = findViewById(R.id.date);
	private View timeItem = findViewById(R.id.time);
	private View zoneItem = findViewById(R.id.zone);
	private TextView dateValue = (TextView) findViewById(R.id.date_value);
	private TextView timeValue = (TextView) findViewById(R.id.time_value);
	private TextView zoneValue = (TextView) findViewById(R.id.zone_value);
	private View dateWidget = findViewById(R.id.date_widget);
	private View timeWidget = findViewById(R.id.time_widget);
	private View zoneWidget = findViewById(R.id.zone_widget);
	private View timeDivider = findViewById(R.id.time_divider);
	private View zoneDivider = findViewById(R.id.zone_divider);
	private View currentWidget;
	private SimpleDateFormat dateFormat;
	private SimpleDateFormat timeFormat;
	
	private IOSStyleDialog.Builder builder;
	
	protected AlbumDateWheelHolder dateHolder;
	private AlbumTimeWheelHolder timeHolder;
	private AlbumZoneWheelHolder zoneHolder;
	
	protected CalendarChooser(View v) {
		super(v);
		calendar = Calendar.getInstance();
		
		dateItem.setOnClickListener(clickL);
		timeItem.setOnClickListener(clickL);
		zoneItem.setOnClickListener(clickL);
		currentWidget = dateWidget;
		
		dateFormat = new SimpleDateFormat(getResources().getString(R.string.calendar_format_date));
		timeFormat = new SimpleDateFormat(getResources().getString(R.string.calendar_format_time));		
		// Makes the formatted text follow the time zone of calendar, so a zone change is reflected
		// in the date and time texts.
		dateFormat.setCalendar(calendar);
		timeFormat.setCalendar(calendar);
		
		dateHolder = AlbumDateWheelHolder.GENERATOR.generate(dateWidget);
		timeHolder = AlbumTimeWheelHolder.GENERATOR.generate(timeWidget);
		zoneHolder = AlbumZoneWheelHolder.GENERATOR.generate(zoneWidget);
		
		dateHolder.setDate(calendar);
		timeHolder.setDate(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		zoneHolder.setDate(calendar.getTimeZone());
		
		displayValue();
		
		// The builder is kept for the chooser's lifetime so setTitle and setPositiveBtn can change
		// it before onCreateDialog creates the dialog.
		builder = new IOSStyleDialog.Builder(getContext())
				.setPositiveButton(R.string.chooser_btn_finish, this)
				.setTitle(R.string.chooser_title_alter)
				.setView(getView());		
	}
	
	public void setPositiveBtn(CharSequence string){
		builder.setPositiveButton(string, this);
	}
	
	public void setTitle(CharSequence string){
		builder.setTitle(string);
	}
	
	/**
	 * Copies the zone and instant into the existing calendar instead of keeping the argument, so
	 * the formatters stay bound to calendar and the caller's object is never changed by wheel
	 * edits. The zone is set first, so field values read afterwards are in the new zone.
	 */
	public void setCalendar(Calendar calendar){
		this.calendar.setTimeZone(calendar.getTimeZone());
		this.calendar.setTime(calendar.getTime());
		displayValue();
	}
	
	public void showTimeWidget(boolean show){
		timeItem.setVisibility(show ? View.VISIBLE : View.GONE);
		timeWidget.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	public void showZoneWidget(boolean show){
		zoneItem.setVisibility(show ? View.VISIBLE : View.GONE);
		zoneWidget.setVisibility(show ? View.VISIBLE : View.GONE);
		timeDivider.setVisibility(show ? View.VISIBLE : View.GONE);
		zoneDivider.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Copies each calendar into a new instance with the same zone and instant, so edits do not
	 * touch the caller's objects. A null or empty list leaves calendar unchanged. Otherwise the
	 * last entry becomes the edited value and its zone is pushed to all entries.
	 */
	public void setAdjustCalendarList(List<Calendar> list){
		calendarList.clear();
		if(list != null){
			for(Calendar c : list){
				Calendar newC = Calendar.getInstance(c.getTimeZone());
				newC.setTime(c.getTime());
				calendarList.add(newC);
			}
		}
		
		if(calendarList.size() > 0){
			setCalendar(calendarList.get(calendarList.size() - 1));
			adjustZone();
		}
	}
	
	/**
	 * Returns the live internal list, so the caller sees later edits and any change made to it
	 * affects the range display.
	 */
	public List<Calendar> getAdjustCalendarList(){
		return calendarList;
	}
	
	public Dialog onCreateDialog(Context context) {
		return builder.create();
	}
	
	/**
	 * Resets the panel weights so the date panel is fully open next time, detaches all wheel
	 * listeners and removes the view from its parent. A View can have only one parent, so the view
	 * must be removed before the next dialog can add it again.
	 */
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		((LinearLayout.LayoutParams)dateWidget.getLayoutParams()).weight = 1;
		((LinearLayout.LayoutParams)timeWidget.getLayoutParams()).weight = 0;
		((LinearLayout.LayoutParams)zoneWidget.getLayoutParams()).weight = 0;
		dateWidget.requestLayout();
		timeWidget.requestLayout();
		zoneWidget.requestLayout();
		dateHolder.removeWheelChangeListener(dateChangeL);
		timeHolder.removeWheelChangeListener(timeChangeL);
		zoneHolder.removeWheelChangeListener(zoneChangeL);
		if (getView().getParent() != null){
			((ViewGroup)getView().getParent()).removeView(getView());
		}
	}
	
	/**
	 * Always reopens on the date panel, matching the weights reset in onDismiss. oldValue is
	 * created once and then reused, and it records the instant shown when the dialog opens.
	 */
	public void show(){
		currentWidget = dateWidget;
		dateHolder.setDate(calendar);
		dateHolder.addWheelChangeListener(dateChangeL);
		if(oldValue == null){
			oldValue = Calendar.getInstance();
		}
		oldValue.setTime(calendar.getTime());
		super.show();
	}

	public Calendar getOldCalendar() {
		return oldValue;
	}
	
	/**
	 * Sets only year, month and day, so each entry keeps its own time of day.
	 */
	private void adjustDate(){
		for(Calendar c : calendarList){
			c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		}
	}
	
	private void adjustTime(){
		for(Calendar c : calendarList){
			c.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
		}
	}
	
	private void adjustZone(){
		for(Calendar c : calendarList){
			c.setTimeZone(calendar.getTimeZone());
		}
	}
	
	/**
	 * With two or more entries, first and last define a range. For example, the same day at
	 * different hours shows one date and "start - end" times, while different days show both
	 * values as ranges. With zero or one entry, calendar alone is shown. The zone is always taken
	 * from calendar, using its standard short name.
	 */
	private void displayValue(){
		if(calendarList.size() > 1){
			Calendar start = calendarList.get(0);
			Calendar end = calendarList.get(calendarList.size() - 1);
			if(equalDate(start, end)){
				dateValue.setText(dateFormat.format(start.getTime()));
				if(equalTime(start, end)){
					timeValue.setText(timeFormat.format(start.getTime()));
				}
				else{
					timeValue.setText(timeFormat.format(start.getTime()) + " - " + timeFormat.format(end.getTime()));
				}
			}
			else{
				dateValue.setText(dateFormat.format(start.getTime()) + " - " + dateFormat.format(end.getTime()));
				timeValue.setText(timeFormat.format(start.getTime()) + " - " + timeFormat.format(end.getTime()));
			}
		}
		else{
			dateValue.setText(dateFormat.format(calendar.getTime()));
			timeValue.setText(timeFormat.format(calendar.getTime()));
		}
		zoneValue.setText(calendar.getTimeZone().getDisplayName(false, TimeZone.SHORT));
	}
	
	private boolean equalDate(Calendar c1, Calendar c2){
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && 
				c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && 
				c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}
	
	private boolean equalTime(Calendar c1, Calendar c2){
		return c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY) && 
				c1.get(Calendar.MINUTE) == c2.get(Calendar.MINUTE);
	}
	
	/**
	 * Requests for the panel that is already open, or made while an animation is running, are
	 * ignored. currentWidget is updated right away, so the next tap is compared against the target
	 * panel.
	 */
	private void switchWidget(View widget){
		if(widget == currentWidget || (currentAnimator != null && currentAnimator.isRunning()))return;
		currentAnimator = Display.timeAnim(new SwitchWidgetCallback(widget, currentWidget), 250);
		currentAnimator.start();
		currentWidget = widget;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch(which){
		case DialogInterface.BUTTON_POSITIVE:
			notifyChoose(calendar);
			break;
		default:
			break;
		
		}
	}
	
	/**
	 * Replaces '-' with '.' so "2015-01-02 10:00:00" parses like "2015.01.02 10:00:00". The text
	 * is read as GMT+08:00 and the result uses the device's default zone. Any parse error or null
	 * input returns null.
	 */
	public static Calendar parseTime(String time){
		Calendar c = null;
		try{
			DEF_FORMAT.setTimeZone(ZONE_GMT_E8);
			Date d = DEF_FORMAT.parse(time.replace('-', '.'));
			c = Calendar.getInstance();
			c.setTime(d);
		}catch(Exception e){
		}
		return c;
	}
	
	public static String formatTime(Calendar calendar){
		DEF_FORMAT.setTimeZone(ZONE_GMT_E8);
		return DEF_FORMAT.format(calendar.getTime());
	}
	
	/**
	 * Takes the last '+', or else the last '-', as the start of the offset. For example,
	 * "2015-01-02 10:00:00 +0800" gives the zone "+0800" and the text "2015.01.02 10:00:00 +0800",
	 * and the result's zone is set to GMT+0800. When no sign is found after position 0, or parsing
	 * fails, the method returns null.
	 */
	public static Calendar parseTimeWithZone(String time){
		Calendar c = null;
		try{
			int index = time.lastIndexOf('+');
			if(index < 0)index = time.lastIndexOf('-');
			if(index > 0){
				String zone = time.substring(index).trim();
				String s = time.substring(0, index).replace('-', '.') + zone;
				TimeZone timeZone = TimeZone.getTimeZone("GMT" + zone);
				DEF_FORMAT_WITH_ZONE.setTimeZone(timeZone);
				Date d = DEF_FORMAT_WITH_ZONE.parse(s);
				c = Calendar.getInstance();
				c.setTime(d);
				c.setTimeZone(timeZone);
			}
			
		}catch(Exception e){
		}
		return c;
	}
	
	/**
	 * Writes the calendar's own offset, the reverse of parseTimeWithZone.
	 */
	public static String formatTimeWithZone(Calendar calendar){
		DEF_FORMAT_WITH_ZONE.setTimeZone(calendar.getTimeZone());
		return DEF_FORMAT_WITH_ZONE.format(calendar.getTime());
	}
	
	/**
	 * Shifts LinearLayout weight from the old panel to the new one as the animation progresses, so
	 * the two weights always add up to 1.
	 */
	private class SwitchWidgetCallback implements Display.TimeAnimCallback{

		private View newWidget;
		private View oldWidget;

		public SwitchWidgetCallback(View newWidget, View oldWidget) {
			super();
			this.newWidget = newWidget;
			this.oldWidget = oldWidget;
		}

		@Override
		public void onProgress(Animator animation, long current, long total) {
			// The square root opens the new panel fast at first, e.g. at p = 0.25 both panels have
			// weight 0.5, and at p = 1 the new panel has all the weight.
			float p = current / (float)total;
			((LinearLayout.LayoutParams)newWidget.getLayoutParams()).weight = (float) Math.sqrt(p);
			((LinearLayout.LayoutParams)oldWidget.getLayoutParams()).weight = 1 - (float) Math.sqrt(p);
			newWidget.requestLayout();
			oldWidget.requestLayout();
		}
		
	}

}
