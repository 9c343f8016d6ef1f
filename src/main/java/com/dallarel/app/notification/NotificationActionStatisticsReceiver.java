package com.dallarel.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.broadcast.INotificationConstants;
import com.tornerex.lib.util.debug.Logger;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationActionStatisticsReceiver extends BroadcastReceiver implements INotificationConstants {
	public static final String TAG = NotificationActionStatisticsReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if ("com.dallarel.action.notification.click".equals(intent.getAction())) {
			onNotificationClick(context, intent);
		} else if ("com.dallarel.action.notification.delete".equals(intent.getAction())) {
			onNotificationDelete(context, intent);
		}
		
	}

	public void onNotificationDelete(Context context, Intent intent) {
		
		UMessage msg = getMessageForUmengStatistics(intent);
		if (null != msg) {
			UTrack.getInstance(context).trackMsgDismissed(msg);
		}
		
	}
	
	
	public void onNotificationClick(Context context, Intent intent) {
		
		UMessage msg = getMessageForUmengStatistics(intent);
		if (null != msg) {
			UTrack.getInstance(context).trackMsgClick(msg);
		}
	}
	
	private UMessage getMessageForUmengStatistics(Intent intent) {
		
		UMessage msg = null;
		try {
			msg = new UMessage(new JSONObject(intent.getStringExtra("extra")));
		} catch(Exception e) {
			Logger.log(Logger.SCOPE.EXCEPTION, TAG, e.getMessage());
		}
		return msg;
	}
	

}
