/*
 * Static date helpers that share mutable state. A stopwatch keeps last_time between start and
 * getInveral. Days and diffDays use 1-based months, while getMaxDaysInMonth uses Calendar's
 * 0-based months. Parsing goes through getFormatedDate, which switches the given formatter to GMT
 * and truncates to a UTC day, and the day-distance pair counts whole days from
 * CALENDAR_START_DATE.
 */
package com.tornerex.lib.util.date;

import com.tornerex.lib.util.text.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public final static String CALENDAR_START_DATE = "1900-01-01";
	public final static String CALENDAR_END_DATE = "2100-01-01";

    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Public and shared; getFormatedDate sets its zone to GMT, and all later formatting through it
	 * follows that zone.
	 */
	public static SimpleDateFormat DF_SIMPLE_Y_M_D = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat DF_SIMPLE_EEEE=new SimpleDateFormat("EEEE");

    public  static long TIME_MILLS_ONE_DAY = 24*60*60*1000L;
	
	public static long last_time = 0;
	
	public static void start() {
		last_time = System.currentTimeMillis();
	}
	
	public static void restart() {
		start();
	}
	
	/**
	 * Returns milliseconds since start or the previous call and resets the mark; before any start,
	 * last_time is 0, so the result is the current epoch time.
	 */
	public static long getInveral() {
		long c = System.currentTimeMillis();
		long interval = c - last_time;
		last_time = c;
		return interval;
        }     

    public static boolean isDateInRange(Date serverDate, String cutoffDate, String invalidDate) {
        // True only when serverDate is strictly after cutoffDate and not after invalidDate; if
        // invalidDate converts to null, check returns false and only the cutoff limits the result.
        return check(serverDate, StringUtil.getDate(cutoffDate)) && !check(serverDate, StringUtil.getDate(invalidDate));
    }

    public static boolean check(Date serverDate, Date displayDate) {
        return (serverDate != null && displayDate != null) ? serverDate.after(displayDate) : false;
    }


    private static int absValue(int x , int y) {  
	    	return x >= y ? x - y : y - x ;  
    }  
	//判断是否为闰年   
	public static boolean isLeapYear(int year) {   
		// For example 2024 and 2000 are leap years, 1900 is not, since it is divisible by 100 but
		// not by 400.
		if((year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0)  
			return true;  
		else  
			return false;   
   }  
     
	//某年某月的天数，month从0开始(同Calendar.MONTH)
	public static int getMaxDaysInMonth(int month, int year) {
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so day-of-month starts at 1 and only the given year decides
		// the length; month 1 of 2024 gives 29.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

   //计算某天是某年的第几天(从0开始)   
   public static  int Days(int year, int month, int day) {  
	   // Index 0 is a placeholder, so month here is 1-based and the loop sums the months before
	   // it; Days(y, 3, 5) in a common year is 31 + 28 + 4 = 63.
	   int[] day_of_month = new int[]{0,31,28,31,30,31,30,31,31,30,31,30,31};
       int totalDays = 0;  
       if(isLeapYear(year))  {
	   	day_of_month[2] = 29; /*闰年2月为29天*/
        } 
       for(int i = 0; i < month; i++) {
	   	totalDays += day_of_month[i];  
        }
	   
       totalDays += day - 1;  
     
       return  totalDays;   
   }


	// Days(y, 12, 31) 为当年天数减一，每跨一年再加一天
	public static int diffDays(int y1, int m1, int d1, int y2, int m2, int d2) 
	{  
       int result = 0;  
	   int step;
	   int s1;
	   int s2;
      if (y1 == y2) {
      	 s1 = Days(y1, m1, d1);
		 s2 = Days(y2, m2, d2);
      	return absValue(s1, s2);
      	}
	  else if (y1>y2)
	  {
	  	step = y1 - y2;
	  	if( step==1)
		{
			s1 = Days(y1, m1, d1);
		 	s2 = Days(y2, 12, 31)  - Days(y2, m2, d2);
			// s2 is the days left in the earlier year after its date, s1 the day-of-year in the
			// later one, and step adds the day across the boundary: last day of one year to first
			// of the next gives 0 + 0 + 1 = 1.
			return s1 + s2 + step;
		}
		else //跨度大于1
		{
			//判断两个日期间相隔多少个年的天数
			for(int y=y2+1; y < y1; y++)  
	   			 result += Days(y, 12, 31);	 
			// Each whole year between has added its length minus one; step restores those days
			// plus one for the final boundary.
			s2 = Days(y2, 12, 31)  - Days(y2, m2, d2);  
			s1 = Days(y1, m1, d1);
		}
	  }
	  else
	  {
	  	// Mirror of the branch above with the dates' roles swapped, so the result does not depend
	  	// on which date comes first.
	  	step = y2 - y1;
	  	if(step==1)
		{
			 s2 = Days(y2, m2, d2);
		 	 s1= Days(y1, 12, 31)  - Days(y1, m1, d1);
			return s1 + s2 + step;
		}
		else//相隔大于1
		{
			for(int y=y1+1; y < y2; y++)  
		   		result += Days(y, 12, 31);  	
			 s2 = Days(y2, m2, d2);
			 s1 = Days(y1, 12, 31)  - Days(y1, m1, d1);  
		}

	  }
	
       	return result + s1 + s2 + step;  
}


	public static long getYesterdayZeroTime(Date now){
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	    cal.setTime(now);
	    cal.add(Calendar.DAY_OF_MONTH, -1);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND,0);
	    return cal.getTimeInMillis();
	}

	public static boolean isSameYear(Date now, Date past){
		// Both dates are read in a fixed GMT+08:00 zone, so two instants can share a year there
		// but not in the device's zone.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		cal.setTime(now);	
		int yearNow = cal.get(Calendar.YEAR);

		cal.setTime(past);
		int yearPast = cal.get(Calendar.YEAR);
		return (yearNow == yearPast);	
	}

	public static boolean isSameMonth(Date now, Date past){
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		cal.setTime(now);	
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);

		cal.setTime(past);
		int yearPast = cal.get(Calendar.YEAR);
		int monthPast = cal.get(Calendar.MONTH);
	
		return (yearNow == yearPast && monthNow == monthPast);	
	}

	public static boolean isSameDay(Date now, Date past){
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			cal.setTime(now);	
			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH);
			int dayNow = cal.get(Calendar.DAY_OF_MONTH);

			cal.setTime(past);
			int yearPast = cal.get(Calendar.YEAR);
			int monthPast = cal.get(Calendar.MONTH);
			int dayPast = cal.get(Calendar.DAY_OF_MONTH);
		
		return ( yearNow == yearPast && monthNow == monthPast && dayNow == dayPast);	
	}

	public static Date getDate(String dateStr) {
        Date date = null;
        try {
            // df expects "yyyy-MM-dd HH:mm:ss"; any exception, including a bad or null string, is
            // printed and null is returned.
            date = df.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
	}

	/**
	 * 
	 * @param startDate
	 * @param endDate
	 * @returns int array [hour, minute, second]
	 */
     public static int[] getDuration(Date startDate, Date endDate) {
   		if (startDate == null || endDate ==null)
   			return null;
   		// Hours are not wrapped and can exceed 24; 3,725,000 ms gives {1, 2, 5}. If end is before
   		// start, every part is zero or negative.
   		long diff = endDate.getTime() - startDate.getTime();   
	  	int diffSeconds = (int) (diff / 1000  % 60);   
	  	int diffMinutes = (int) (diff / (60 * 1000)  % 60);   
	  	int diffHours = (int) (diff / (60 * 60 * 1000) );  
		return new int[]{diffHours, diffMinutes, diffSeconds};
     } 

	
	public static Date getFormatedDate(String time,SimpleDateFormat dateFormat ){
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		Date tempDate;
		try {
			// alignDays floors to UTC midnight, dropping any parsed time of day; on a parse
			// failure the current time is returned unaligned.
			tempDate = new Date(alignDays(dateFormat.parse(time).getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
			tempDate = new Date();
		}
		
		return tempDate;
	}



	public static String getNextDay(String date, SimpleDateFormat simpleDateFormat) {
		Date date1 = getFormatedDate(date, simpleDateFormat);
				
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
		cal.setTime(date1);

		// date1 is at UTC midnight and the calendar is in GMT, so one day later is the next UTC
		// midnight, which the GMT formatter prints as the following day.
		cal.add(Calendar.DATE, 1);
		 

		return getFormatedTimeStr(cal, simpleDateFormat);
	}
	
	public static String getFormatedTimeStr(Calendar cal, SimpleDateFormat simpleDateFormat) {
		Date time = cal.getTime();
		return simpleDateFormat.format(time);
	}

    /**
     * get distance of day from start day(1900,1,1), the start day's distance is 0
     * 从基准日获取指定日期的距离
     * */
    public static int getDistanceDayFromStartDay(Calendar calendar) {
        Date start_date_calendar = getFormatedDate(CALENDAR_START_DATE,DF_SIMPLE_Y_M_D);
        long time1 = start_date_calendar.getTime();
        Date fromDate = calendar.getTime();
        // Adding the zone and DST offsets turns the instant into local wall-clock time measured as
        // if in UTC, so local midnight of the day after the start counts as 1; partial days are
        // truncated and negatives clamp to 0.
        long time2 = fromDate.getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);

        long between_days = (time2 - time1) / (TIME_MILLS_ONE_DAY);

        int distance = Integer.parseInt(String.valueOf(between_days));
        if(distance < 0) {
            distance = 0;
        }
        return distance;
    }

    /**
     * get date(yyyy-MM-dd format) by day distance
     * the start day's distance is 0
     * */

    public static String getSpecialDateFromStartDay(int distance) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
        Date start_date_calendar = getFormatedDate(CALENDAR_START_DATE,DF_SIMPLE_Y_M_D);
        calendar.setTime(start_date_calendar);
        calendar.add(Calendar.DATE, distance);
        // Relies on getFormatedDate having just switched DF_SIMPLE_Y_M_D to GMT, matching the
        // calendar; distance 0 gives CALENDAR_START_DATE back.
        return  DF_SIMPLE_Y_M_D.format(calendar.getTime());
    }

    /**
     * get weekday name
     * */
    public static String getWeekDay(String date) {

        Calendar clearCalendar = Calendar.getInstance();
        Date formatedDate=getFormatedDate(date, DF_SIMPLE_Y_M_D);
        clearCalendar.setTime(formatedDate);
        // Cloning leaves the shared EEEE formatter's zone unchanged; the weekday name follows the
        // formatter's default locale.
        SimpleDateFormat weekDayFormat = (SimpleDateFormat) DF_SIMPLE_EEEE.clone();
        weekDayFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return  weekDayFormat.format(clearCalendar.getTime());

    }

    public static long alignDays(long time){
        // Division truncates toward zero, so for negative times before 1970 a value not on a
        // boundary moves up to the later day boundary rather than down.
        return (time / TIME_MILLS_ONE_DAY) * TIME_MILLS_ONE_DAY;
    }



}
