/*
 * Drives an album-editing panel with three icon-and-label pairs for location, time and delete.
 * Each pair opens its own UI: a reused LocationChooser filled from the locations list, a reused
 * CalendarChooser filled from the calendars list, or a delete confirmation dialog. Choices and
 * confirmed deletes go to one optional OnPanelEventListener, which receives this holder as an
 * argument. Callers fill the option lists through setLocations and setCalendars before the user
 * opens a chooser. setEnable switches the whole panel between its active and greyed-out states.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.data.map.google.CheckinLoc;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class AlbumPanelHolder extends BaseSectionHolder{

	public static final LayoutGenerator<AlbumPanelHolder> GENERATOR = new LayoutGenerator<AlbumPanelHolder>(
			AlbumPanelHolder.class, R.layout.album_edit_panel);

	private ImageView locIcon;
	private TextView locText;
	private ImageView timeIcon;
	private TextView timeText;
	private ImageView deleteIcon;
	private TextView deleteText;

	/**
	 * Lists owned by this holder; the setters copy entries into them, so later changes to the
	 * caller's collection have no effect until a setter runs again.
	 */
	private List<CheckinLoc> locations = new ArrayList<CheckinLoc>();
	private List<Calendar> calendars = new ArrayList<Calendar>();
	private LocationChooser locationChooser;
	private CalendarChooser calendarChooser;

	private OnPanelEventListener panelL;

	protected AlbumPanelHolder(View view) {
		super(view);
		this.locIcon = (ImageView) findViewById(R.id.icon_loc);
		this.locText = (TextView) findViewById(R.id.text_loc);
		this.timeIcon = (ImageView) findViewById(R.id.icon_time);
		this.timeText = (TextView) findViewById(R.id.text_time);
		this.deleteIcon = (ImageView) findViewById(R.id.icon_delete);
		this.deleteText = (TextView) findViewById(R.id.text_delete);

		// Field initializers such as clickL run after super(view) returns and before this
		// constructor body, so the listener is already assigned here.
		locIcon.setOnClickListener(clickL);
		locText.setOnClickListener(clickL);
		timeIcon.setOnClickListener(clickL);
		timeText.setOnClickListener(clickL);
		deleteIcon.setOnClickListener(clickL);
		deleteText.setOnClickListener(clickL);
	}

	private View.OnClickListener clickL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.icon_loc:
			case R.id.text_loc:
				// Created on the first tap and reused afterwards; its options and listener are
				// reset on every opening, so the dialog always reflects the current locations
				// list.
				locationChooser = locationChooser == null ? LocationChooser
						.generate(getContext()) : locationChooser;

				locationChooser.setOptions(locations);
				locationChooser.setOnChooseListener(locationListener);
				locationChooser.show();
				break;
			case R.id.icon_time:
			case R.id.text_time:
				calendarChooser = calendarChooser == null ? CalendarChooser
						.generate(getContext()) : calendarChooser;
				calendarChooser.setAdjustCalendarList(calendars);
				// The time widget is shown only when there are zero or one calendars; with two or
				// more, e.g. three, it is hidden.
				calendarChooser.showTimeWidget(calendars.size() <= 1);
				calendarChooser.setOnChooseListener(calendarListener);
				calendarChooser.show();
				break;
			case R.id.icon_delete:
			case R.id.text_delete:
				// Both buttons share deleteConfirmL, which tells them apart by its which argument.
				AlertDialog.Builder b = new AlertDialog.Builder(getContext());
				b.setMessage(R.string.album_hint_delete);
				b.setPositiveButton(R.string.edit_delete, deleteConfirmL);
				b.setNegativeButton(R.string.text_cancel, deleteConfirmL);
				b.create().show();
				break;
			}

		}
	};

	private BaseDialogChooserHolder.OnChooseListener<Calendar> calendarListener = new BaseDialogChooserHolder.OnChooseListener<Calendar>() {

		public void onChoose(BaseDialogChooserHolder<Calendar> dialogHolder,
				Calendar chosen) {

			notifyCalendar(chosen);
		}

	};

	private BaseDialogChooserHolder.OnChooseListener<CheckinLoc> locationListener = new BaseDialogChooserHolder.OnChooseListener<CheckinLoc>() {

		public void onChoose(BaseDialogChooserHolder<CheckinLoc> dialogHolder,
				CheckinLoc chosen) {
			notifyLocation(chosen);

		}
	};

	private DialogInterface.OnClickListener deleteConfirmL = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Only the positive button reports a delete; any other button just dismisses the
			// dialog.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				notifyDelete();
				break;
			}
		}
	};

	/**
	 * Each callback receives the holder itself, so the listener can tell which panel raised the
	 * event.
	 */
	public interface OnPanelEventListener {
		public void onLocationMarked(AlbumPanelHolder holder,
				CheckinLoc location);

		public void onCalendarMarked(AlbumPanelHolder holder, Calendar calendar);

		public void onDelete(AlbumPanelHolder holder);
	}

	public void setOnPanelEventListener(OnPanelEventListener l) {
		this.panelL = l;
	}

	/**
	 * Each notify helper does nothing while no listener is set.
	 */
	private void notifyLocation(CheckinLoc location) {
		if (panelL != null) {
			panelL.onLocationMarked(this, location);
		}
	}

	private void notifyCalendar(Calendar calendar) {
		if (panelL != null) {
			panelL.onCalendarMarked(this, calendar);
		}
	}

	private void notifyDelete() {
		if (panelL != null) {
			panelL.onDelete(this);
		}
	}

	/**
	 * Replaces the options; null clears the list, so the chooser shows no entries the next time it
	 * opens.
	 */
	public void setLocations(Collection<CheckinLoc> l) {
		locations.clear();
		if (l != null) {
			locations.addAll(l);
		}
	}

	public void setCalendars(Collection<Calendar> c) {
		calendars.clear();
		if (c != null) {
			calendars.addAll(c);
		}
	}

	/**
	 * Precondition: the time pair has been tapped at least once, because calendarChooser is
	 * created only in clickL.
	 */
	public List<Calendar> getAdjustedCalendar() {
		return calendarChooser.getAdjustCalendarList();
	}

	/**
	 * Disabled views ignore taps, so a disabled panel cannot open any chooser or dialog; the icons
	 * and text colour change to match.
	 */
	public void setEnable(boolean enable) {
		locIcon.setImageResource(enable ? R.drawable.icon_location_blue_line_20
				: R.drawable.icon_location_grey_line_20);
		timeIcon.setImageResource(enable ? R.drawable.icon_time_blue_20
				: R.drawable.icon_time_grey_20);
		deleteIcon.setImageResource(enable ? R.drawable.icon_delete_red_20
				: R.drawable.icon_delete_grey_20);

		int textColor = getResources().getColor(enable ? R.color.v416_text_main : R.color.v416_text_secondary);
		locText.setTextColor(textColor);
		timeText.setTextColor(textColor);
		deleteText.setTextColor(textColor);

		locIcon.setEnabled(enable);
		locText.setEnabled(enable);
		timeIcon.setEnabled(enable);
		timeText.setEnabled(enable);
		deleteIcon.setEnabled(enable);
		deleteText.setEnabled(enable);
	}
}
