/*
 * Formats the current time in several patterns, converts zone-stamped timestamps into another
 * zone, splits "date time" strings, and finds a media file's time. start and printInveral share
 * last_time as a stopwatch: start sets it, and each printInveral logs the milliseconds since the
 * previous mark and then moves the mark. getPhotoOrVideoTime tries the EXIF GPS date, then EXIF
 * DateTime, then the file's modification time, then the current time.
 */
package com.dallarel.util;

import android.media.ExifInterface;

import com.dallarel.util.debug.Dbg;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	/**
	 * Stays 0 until start is called, so a printInveral before that logs the milliseconds since the
	 * epoch.
	 */
	public static long last_time = 0;
	static public void start()
	{
		last_time = System.currentTimeMillis();
	}
	
	static public void restart()
	{
		start();
	}
	
	static public void printInveral(String pre_tag)
	{
		long now = System.currentTimeMillis();
		long interval = now - last_time;
		last_time = now;
		Dbg.log(Dbg.SCOPE.TIME,pre_tag + " : elapse time = " + interval +" ms");
	}
	
	static public void printInveral(String pre_tag, long max) {
		long now = System.currentTimeMillis();
		long interval = now - last_time;
		last_time = now;
		// An interval over max logs an extra line tagged MAX; the plain line is logged in either
		// case.
		if (interval > max) {
			Dbg.log(Dbg.SCOPE.TIME, pre_tag + "MAX" +" : elapse time = " + interval +" ms");
		}
		Dbg.log(Dbg.SCOPE.TIME,pre_tag + " : elapse time = " + interval +" ms");
	}
	
	/**
	 * 用于listView显示的时间
	 * @return
	 */
	static public String getCurrentTimeForListview() {
		// Formats in the device's default time zone and locale.
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date date = new Date();
		return f.format(date);
	}
	
	
	
	static public String getCurrentTimeForRecord(){
		String result = null;
		try{ 
	         Calendar calendar = Calendar.getInstance();
	         TimeZone local_tz = TimeZone.getDefault();

			 calendar.setTimeInMillis(System.currentTimeMillis());
	
			 // SimpleDateFormat formats in its own default zone, so the zone set on the Calendar
			 // does not change the output; the other current-time methods repeat this with
			 // different patterns.
			 calendar.setTimeZone(local_tz);
			 Date date=calendar.getTime();
			
			SimpleDateFormat dateFormat   =   new SimpleDateFormat( "yyyy/MM/dd HH:mm");
			result =  dateFormat.format(date);
		}catch (Exception e) {
		}
		return result;
	}
	
	static public String getCurrentDate(){
		// Unlike the sibling methods, this one returns an empty string instead of null if
		// formatting fails.
		String result = "";
		try{ 
	         Calendar calendar = Calendar.getInstance();
	         TimeZone local_tz = TimeZone.getDefault();

			 calendar.setTimeInMillis(System.currentTimeMillis());
	
			 calendar.setTimeZone(local_tz);
			 Date date=calendar.getTime();
			
			SimpleDateFormat dateFormat   =   new SimpleDateFormat( "yyyy_MM_dd_HH_mm_ss");
			result =  dateFormat.format(date);
		}catch (Exception e) {
		}
		return result;
	}
	
	static public String getCurrentTimeForRecord3(){
		String result = null;
		try{ 
	         Calendar calendar = Calendar.getInstance();
	         TimeZone local_tz = TimeZone.getDefault();

			 calendar.setTimeInMillis(System.currentTimeMillis());
	
			 calendar.setTimeZone(local_tz);
			 Date date=calendar.getTime();
			
			SimpleDateFormat dateFormat   =   new SimpleDateFormat( "yyyy.MM.dd HH:mm");
			result =  dateFormat.format(date);
		}catch (Exception e) {
		}
		return result;
	}
	
	static public String getCurrentTimeForRecord2(){
		String result = null;
		try{ 
	         Calendar calendar = Calendar.getInstance();
	         TimeZone local_tz = TimeZone.getDefault();

			 calendar.setTimeInMillis(System.currentTimeMillis());
	
			 calendar.setTimeZone(local_tz);
			 Date date=calendar.getTime();
			
			SimpleDateFormat dateFormat   =   new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");
			result =  dateFormat.format(date);
		}catch (Exception e) {
		}
		return result;
	}
	
	public static String getCurrentTimeForComment()
	{
		String result = null;
		try{ 
	         Calendar calendar = Calendar.getInstance();
	         TimeZone local_tz = TimeZone.getDefault();

			 calendar.setTimeInMillis(System.currentTimeMillis());
	
			 calendar.setTimeZone(local_tz);
			 Date date=calendar.getTime();
			
			SimpleDateFormat dateFormat   =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
			result =  dateFormat.format(date);
		}catch (Exception e) {
		}
		return result;
	}
	/*
	 * @param timestamp time
	 * @param toTimeZone time zone, can be acquired by TimeZone.getDefault()
	 * @return 
	 */
	public static String getTime(TimeZone toTimeZone ,String timestamp) {
		String set_time;
		// Dots become dashes so a "yyyy.MM.dd HH:mm:ss Z" form parses too; on a ParseException the
		// dashed text is returned, not the input.
		set_time=timestamp.replace('.', '-');
		// Z expects a numeric offset such as +0800 after the time.
		SimpleDateFormat sdf_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z"); 
		try {
			Date t = sdf_from.parse(set_time);
			SimpleDateFormat sdf_to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			sdf_to.setTimeZone(toTimeZone);
			
			// The output drops the offset, giving the wall-clock time in toTimeZone.
			set_time = sdf_to.format(t); 
		} catch (ParseException e) { 
			e.printStackTrace(); 
		} 
		return set_time;
		
	}
	/*
	 * converts a time with zone offset into the given time zone, keeping the offset in the result
	 * @param timestamp time
	 * @param toTimeZone time zone, can be acquired by TimeZone.getDefault()
	 * @return 
	 */
	public static String getTimeWithTimeZone(TimeZone toTimeZone ,String timestamp) {
		// No dot replacement here, so a dotted date fails to parse and comes back unchanged.
		String set_time=timestamp;
		SimpleDateFormat sdf_from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z"); 
		try {
			Date t = sdf_from.parse(set_time);
			SimpleDateFormat sdf_to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z"); 
			sdf_to.setTimeZone(toTimeZone);
			
			set_time = sdf_to.format(t); 
		} catch (ParseException e) { 
			e.printStackTrace(); 
		} 
		return set_time;
		
	}
	

	/**
	 * detect whether the date is before min date
	 * @param year
	 * @param month	0-based
	 * @param day
	 * @return
	 */
	public static boolean isBeforeMinDate(int year, int month, int day) {
		int minYear = 1900;
		int minMonth = 0;
		int minDay = 1;
		// Compares year first, then month, then day, so any year below minYear counts as before,
		// and the day is tested only when both year and month equal the minimum.
		return 	(year < minYear) ||
				(year == minYear && (month < minMonth || month == minMonth && day < minDay));
	}
	
	/**
	 * parse date(in <code>timestamp</code>) formated like yyyy-MM-dd HH:mm:ss to yyyy.MM.dd
	 * @param timestamp
	 * @return
	 */
	public static String parseDate(String timestamp) {
		// Any space passes this check; the date is the text before the first space.
		if(timestamp.lastIndexOf(" ") == -1){
			return "";
		}
		// Text without a dash is returned as its first token unchanged, so a slash-separated date
		// keeps its slashes.
		if(timestamp.indexOf("-") != -1){
			return (timestamp.split(" ")[0]).replace("-", ".");
		}
		return timestamp.split(" ")[0];
	}
	
	/**
	 * parse time(in <code>timestamp</code>) formated like yyyy-MM-dd HH:mm:ss to HH:mm
	 * @param timestamp
	 * @return
	 */
	public static String parseTime(String timestamp) {
		if(timestamp.lastIndexOf(" ") == -1){
			return "";
		}
		String[] date_time = timestamp.split(" ");

		String time = date_time[1];
		// With no colon at all the search starts at 0 and also finds none, so the time text is
		// returned whole.
		int index = time.indexOf(":", time.indexOf(":") + 1);

		// Keeps the text before the second colon, so "HH:mm:ss" gives "HH:mm" and "HH:mm" stays.
		return index == -1 ? time : time.substring(0,index);
	}
	
	
	public static String getPhotoOrVideoTime(String fileName){
		
		String date = null;
		
		try {
			ExifInterface exif = new ExifInterface(fileName);
			date = exif.getAttribute(ExifInterface.TAG_DATETIME);
			// A GPS date, when present, is preferred over TAG_DATETIME and is joined with the GPS
			// time before StringUtil converts it.
			String d = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
			if(d != null){
				date = d + " " + exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
				date = StringUtil.converExifTimeFormatToCurrentTimeZoneForBatchUpload(date);
			}
			else if(date != null){
				// The camera DateTime is passed with the default zone ID to
				// StringUtil.addTimeZone.
				date = StringUtil.addTimeZone(date, TimeZone.getDefault().getID());
			}else{
				File file = new File(fileName);
				// File.lastModified gives 0 for a missing or unreadable file, which formats as the
				// epoch instead of leaving date null.
				long lastModified = file.lastModified();
				Date lastModifiedDate = new Date(lastModified);
				SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
				String lastModifiedDateString = sdf.format(lastModifiedDate);
				
				date = StringUtil.addTimeZone(lastModifiedDateString, TimeZone.getDefault().getID());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached as null when every source gave nothing or an exception came before any
		// assignment; an exception after an assignment keeps that value, such as the raw DateTime
		// text.
		if(date==null){
			date = StringUtil.addTimeZone(getCurrentTimeForRecord2(), TimeZone.getDefault().getID());
		}
		
		return date;
	}
}
