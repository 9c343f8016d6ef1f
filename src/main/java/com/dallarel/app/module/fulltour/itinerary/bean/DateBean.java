/*
 * Turns a date into a one-based day number counted from the first date. It also builds a label:
 * the date as yyyy.MM.dd followed by a weekday string from FullTourHelper.
 */
package com.dallarel.app.module.fulltour.itinerary.bean;

import com.dallarel.app.module.fulltour.itinerary.FullTourHelper;
import com.tornerex.lib.util.date.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateBean
{
    public int day;
    public String date;
    
    private static final long DAY_LENGTH = 24*60*60*1000L;
    
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * The formatter and the calendar are static, shared by every instance, and reset by each
     * constructor, so they only hold the last date set.
     */
    private static Calendar calendar = Calendar.getInstance();
    
    public DateBean(Date currentDate, Date firstDate)
    {
        calendar.setTime(currentDate);
        day = diffDay(currentDate, firstDate) + 1;
        date = DateUtil.getFormatedTimeStr(calendar, dateFormat)+
                " "+FullTourHelper.getWeekOfDate(calendar);
    }
    
    private int diffDay(Date current, Date before)
    {
        Calendar calCurrent = Calendar.getInstance();
        calCurrent.setTime(current);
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
        // Both times are cut to midnight before the gap is divided by one day and rounded. A day
        // shortened or lengthened by a clock change therefore still counts as 1. Example: a
        // current time of 18:00 one day after a first date at 09:00 gives midnights 86,400,000 ms
        // apart, which yields 1, so day becomes 2. A current date one day before the first gives
        // -1, so day becomes 0.
        int day = (int)Math.round((calCurrent.getTime().getTime() - calBefore.getTime().getTime())/(double)DAY_LENGTH);
        
        return day;
    }
}
