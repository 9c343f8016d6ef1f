/*
 * A date header row holding the date's 1-based day number within the tour, a display string of the
 * date with its weekday, and its date index. diffDay sets both dates to midnight and divides their
 * gap by a day's length, rounding to whole days.
 */
package com.dallarel.app.module.fulltour.itinerary.bean.impl;

import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.dallarel.app.module.fulltour.itinerary.bean.BaseDataBean;
import com.dallarel.app.module.fulltour.itinerary.bean.Index;
import com.dallarel.app.module.fulltour.itinerary.vh.DateViewHolder;
import com.tornerex.lib.util.date.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateBean extends BaseDataBean<DateBean, DateViewHolder> implements Index {

    /**
     * 1-based; the first date is 1, and a date before the first gives 0 or less.
     */
    private int day;
    private String date;
    private int index;

    /**
     * One day in milliseconds.
     */
    private static final long DAY_LENGTH = 60 * 60 * 24 * 1000L;
    /**
     * Each bean has its own formatter and calendar, so beans built on the background thread share
     * no formatter state.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    private final Calendar calendar = Calendar.getInstance();

    public DateBean(Date currentDate, Date firstDate) {
        calendar.setTime(currentDate);
        day = diffDay(currentDate, firstDate) + 1;
        date = DateUtil.getFormatedTimeStr(calendar, dateFormat) + " " + FullTourHelper.getWeekOfDate(calendar);
    }

    @Override
    public void bindData(DateViewHolder holder) {
        holder.setData(this);
    }

    @Override
    public DateBean getData() {
        return this;
    }

    @Override
    public DateViewHolder createHolder(ViewGroup parent) {
        return new DateViewHolder(getView(parent, R.layout.cell_itinerary_date));
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

    /**
     * Rounding absorbs a gap that is not an exact multiple of 24 hours, such as 23 or 25 hours
     * across a clock change. Example: 3 May 20:00 and 5 May 08:00 become two midnights 48 hours
     * apart, giving 2, so the day is 3.
     */
    private int diffDay(Date current, Date before) {
        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTime(current);
        // note: cal 补0
        calCurrent.set(Calendar.HOUR_OF_DAY, 0);
        calCurrent.set(Calendar.MINUTE, 0);
        calCurrent.set(Calendar.SECOND, 0);
        calCurrent.set(Calendar.MILLISECOND, 0);

        Calendar calBefore = Calendar.getInstance();
        calBefore.setTime(before);
        calBefore.set(Calendar.HOUR_OF_DAY, 0);
        calBefore.set(Calendar.MINUTE, 0);
        calBefore.set(Calendar.SECOND, 0);
        calBefore.set(Calendar.MILLISECOND, 0);

        int day = (int) Math.round((calCurrent.getTime().getTime() - calBefore.getTime().getTime()) / (double) DAY_LENGTH);
        return day;
    }

}
