/*
 * Handles two kinds of broadcasts. After the device finishes booting, it re-arms the local push
 * alarm through LocalPushAlarmManager. For any other action, it reads how many added records are
 * still waiting to be submitted and, if there are any, shows a reminder notification whose tap
 * opens SplashActivity.
 */
package com.dallarel.app.broadcast;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.module.SplashActivity;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.util.debug.Dbg;
import com.dallarel.widget.LocalPushAlarmManager;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

public class LocalPushReceiver extends BroadcastReceiver {
	
	public static final String TAG = "LocalPushReceiver"; 
	
	public static final int NOTIFACTION_ID = 192839;
	
	//wanting to make a alarm on a unique id
	public static final int ALARM_ID = 192838; 
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Dbg.system("setAlarmToLoalPushAtASpecificTime on recevie");

		String action = intent.getAction();
		// The null check comes first, so an intent without an action falls to the reminder branch
		// instead of throwing.
		if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			Dbg.system("setAlarmToLoalPushAtASpecificTime on booted");
			tryToResetAlarm(context);
		} else {
			goToPlaza(context);
		}
		
		
	}
	
	private void tryToResetAlarm(Context cxt) {
		LocalPushAlarmManager.resetAlarm(cxt);
	}
	

	private void goToPlaza(Context context) {

		//读取信息，取得未上传的记录条数
		int len = 0;
		// A failure while reading the pending count is treated like a count of zero, so no
		// notification is shown.
		try {
			len = SvnSubmitController.getInstance().getAddRecordOpCnt();		
			if (len == 0) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		

		TornerexNotification notification = new TornerexNotification(context);

		notification
				.setContentTitle("您的游记记录尚未上传")
				.setContentText("打开 淘在路上社区 立即上传吧")
				.setDefaults(Notification.DEFAULT_VIBRATE);

		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("from", TAG);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this target and
		// refreshes its extras each time a reminder is built.
		PendingIntent pt = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setContentIntent(pt);
		// Every reminder is shown under the same fixed NOTIFACTION_ID.
		TornerexNotificationManager.getInstance(context).show(NOTIFACTION_ID,
				notification);

	}
	
}
