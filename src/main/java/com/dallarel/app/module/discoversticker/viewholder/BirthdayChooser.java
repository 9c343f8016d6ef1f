/*
 * Provides a birthday picker built on CalendarChooser: it limits the year wheel to the 100 years
 * ending at the current year and shows its own dialog with confirm and cancel buttons. The choice
 * is reported through notifyChoose only when the positive button is pressed.
 */
package com.dallarel.app.module.discoversticker.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.widget.IOSStyleDialog;
import com.dallarel.display.viewholder.IGenerator;
import com.dallarel.display.viewholder.LayoutGenerator;

import java.util.Calendar;

public class BirthdayChooser extends CalendarChooser implements DialogInterface.OnClickListener{

	private static final IGenerator<BirthdayChooser> GENERATOR = new LayoutGenerator<BirthdayChooser>(BirthdayChooser.class,
			R.layout.discover_chooser_calendar);
	
	public static BirthdayChooser generate(Context context){
		return GENERATOR.generate(LayoutInflater.from(context), null);
	}

	/**
	 * setRange runs after super(v), because it needs the calendar and dateHolder that the
	 * CalendarChooser constructor creates.
	 */
	protected BirthdayChooser(View v) {
		super(v);
		setRange(100);

	}

	/**
	 * A new builder is made here instead of using the parent's, so setTitle and setPositiveBtn
	 * called on this chooser have no effect on its dialog.
	 */
	public Dialog onCreateDialog(Context context) {
		return new IOSStyleDialog.Builder(context)
				.setPositiveButton(R.string.text_ensure, this)
				.setNegativeButton(R.string.text_cancel, this)
				.setTitle(R.string.title_birthday_chooser)
				.setView(getView())
				.create();
	}
	
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	public void show(){
		super.show();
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
	 * Uses the year of calendar at call time: if that year is Y and yearWidth is 100, the wheel
	 * spans Y-100 to Y. The range is not recomputed when setCalendar later changes the year.
	 */
	public void setRange(int yearWidth){
		int year = calendar.get(Calendar.YEAR);
		dateHolder.setYearRange(year - yearWidth, year);;
	}
	
	

}
