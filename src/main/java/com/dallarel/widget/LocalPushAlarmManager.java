/*
 * Schedules wake-up broadcasts to LocalPushReceiver at 5, 7, 14 and 28 days after a start time,
 * one alarm per fixed request code. setAlarm(Context) stores that start time under the preference
 * key "LPStart" and sets all four alarms. resetAlarm reads the same key and sets again only the
 * alarms whose day has not yet passed. cancelAlarm and clearNotification use the same four IDs.
 */
package com.dallarel.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.broadcast.LocalPushReceiver;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.dallarel.storage.preference.SharedPreferenceUtil;

import java.util.Calendar;

/**
 * <p>
 * 用于设置App的本地App推送包括应该推送5，7，14,28天
 * </p>
 */
public class LocalPushAlarmManager {
	
	private static int LocalPushAlarManagerID_5 = 212222;
    private static int LocalPushAlarManagerID_7 = 212223;
    private static int LocalPushAlarManagerID_14 = 212224;
    private static int LocalPushAlarManagerID_28 = 212225;
    
    
    /**
     * Seconds in one day (86,400). The private setAlarm takes its delay in seconds, so 28 days is
     * 2,419,200, well within int range.
     */
    private static final int DAY = 1 * 24 * 3600 ;
	// 设置闹钟
	public static void setAlarm(Context context) {
		Dbg.system("setAlarmToLoalPushAtASpecificTime");
		try {
			// Nothing is scheduled when the add-record count is zero or cannot be read. The stored
			// start time is then left unchanged.
			int len = SvnSubmitController.getInstance().getAddRecordOpCnt();
			if (len == 0) {
				return;
			}
		} catch (Exception ex) {
			return;
		}
		
	    long cur = System.currentTimeMillis();
	    // Saved so resetAlarm can rebuild the schedule from this same moment rather than from the
	    // time it runs.
	    SharedPreferenceUtil.saveKeyLongValue(context, "LPStart", cur);
	    
		// 5,7, 14, 28
		setAlarm(context, 5 * DAY, LocalPushAlarManagerID_5, cur);
		setAlarm(context, 7 * DAY, LocalPushAlarManagerID_7, cur);
		setAlarm(context, 2 * 7 * DAY, LocalPushAlarManagerID_14, cur);
		setAlarm(context, 4 * 7 * DAY, LocalPushAlarManagerID_28, cur);
	}
	
	
	public static void resetAlarm(Context context) {
		
		long cur = System.currentTimeMillis();
	    long lastSetAlarmTime = SharedPreferenceUtil.getLongValue(context, "LPStart");
	    // Picks the alarms still ahead. A diff of 10 days is over 7 but not over 14, so only the
	    // 14- and 28-day alarms are set again. Past 28 days nothing is scheduled.
	    long diff = cur - lastSetAlarmTime;
	    
	    final long ONE_DAY_MILL = 24 * 3600 * 1000;
	    if (diff <= 4 * 7 * ONE_DAY_MILL) {
	    	if (diff > 2 * 7 * ONE_DAY_MILL) {
	    		setAlarm(context, 4 * 7 * DAY, LocalPushAlarManagerID_28, lastSetAlarmTime);
	    	} else if (diff > 7 * ONE_DAY_MILL) {
	    		setAlarm(context, 2 * 7 * DAY, LocalPushAlarManagerID_14, lastSetAlarmTime);
	    		setAlarm(context, 4 * 7 * DAY, LocalPushAlarManagerID_28, lastSetAlarmTime);
	    	} else if (diff > 5 * ONE_DAY_MILL) {
	    		setAlarm(context, 7 * DAY, LocalPushAlarManagerID_7, lastSetAlarmTime);
	    		setAlarm(context, 2 * 7 * DAY, LocalPushAlarManagerID_14, lastSetAlarmTime);
	    		setAlarm(context, 4 * 7 * DAY, LocalPushAlarManagerID_28, lastSetAlarmTime);
	    	}  else {
	    		// 5,7, 14, 28
	    		setAlarm(context, 5 * DAY, LocalPushAlarManagerID_5, lastSetAlarmTime);
	    		setAlarm(context, 7 * DAY, LocalPushAlarManagerID_7, lastSetAlarmTime);
	    		setAlarm(context, 2 * 7 * DAY, LocalPushAlarManagerID_14, lastSetAlarmTime);
	    		setAlarm(context, 4 * 7 * DAY, LocalPushAlarManagerID_28, lastSetAlarmTime);
	    	}
	    }
	    
	}
	  
	/** 
	 * 
	 * @param context
	 * @param delay 多少秒后启动
	 */
	private static void setAlarm(Context context, int delay, int alarmID, long timeBase1970) {
	    AlarmManager am=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    java.util.Calendar calendar=Calendar.getInstance();
	    calendar.setTimeInMillis(timeBase1970);
	    // Calendar is lenient by default, so seconds past 59 roll over into minutes, hours and
	    // days. A delay of 432,000 seconds lands exactly five days after the base, keeping its
	    // time of day and milliseconds.
	    calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + delay);
	    Intent intent=new Intent(context,LocalPushReceiver.class); 
	    // Uses the same request code and target intent each time, so setting an alarm with an ID
	    // replaces the earlier alarm for that ID instead of adding another.
	    PendingIntent pendingIntent=PendingIntent.getBroadcast(context,alarmID ,intent,PendingIntent.FLAG_UPDATE_CURRENT);
	    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pendingIntent);
	}
	
	public static void clearNotification(Context context) {
		TornerexNotificationManager noticicationManager = TornerexNotificationManager
				.getInstance(context);
		noticicationManager.clearNotify(LocalPushAlarManagerID_5);
		noticicationManager.clearNotify(LocalPushAlarManagerID_7);
		noticicationManager.clearNotify(LocalPushAlarManagerID_14);
		noticicationManager.clearNotify(LocalPushAlarManagerID_28);

	}
	public static void cancelAlarm(Context context) {
		cancelAlarm(context, LocalPushAlarManagerID_5);
		cancelAlarm(context, LocalPushAlarManagerID_7);
		cancelAlarm(context, LocalPushAlarManagerID_14);
		cancelAlarm(context, LocalPushAlarManagerID_28);
	}
	
	private static void cancelAlarm(Context context, int alarmID) {
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
		Intent intent=new Intent(context, LocalPushReceiver.class);  
		// Rebuilt with the same request code and intent as in setAlarm so it matches the scheduled
		// PendingIntent and cancel can find it.
		PendingIntent sender=PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
		am.cancel(sender);
	}
}
