package com.dallarel.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galvizo.sdk.api.GalvizoSdk;
import com.dallarel.app.broadcast.INotificationConstants;

public class NotificationClickReceiver extends BroadcastReceiver implements
		INotificationConstants {
	private static final String TAG = NotificationClickReceiver.class
			.getSimpleName();
	private static final boolean DEBUG = true;
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.dallarel.action.notification.click".equals(intent.getAction())) {
			onNotificationClick(context, intent);
		}

	}

	public void onNotificationClick(Context context, Intent intent) {

		if (DEBUG) Log.d(TAG, "onNotificationClick: " + intent);
		String className = intent.getStringExtra("targetClass");
		String action = intent.getStringExtra("targetAction");
		if (DEBUG) Log.d(TAG, "className: " + className );
		if (DEBUG) Log.d(TAG, "action: " + action );
		
		// 统计点击
		String url = intent
				.getStringExtra("ad_click_callback");
		if (!TextUtils.isEmpty(url)) {
			GalvizoSdk.onClick(url);
		}
		Intent i = new Intent();
		i.putExtras(intent);
		i.setFlags(intent.getFlags());
		if (!TextUtils.isEmpty(className)) {
			i.setClassName(context, className);
		}
		if (!TextUtils.isEmpty(action)) {
			i.setAction(action);
		}
		context.startActivity(i);

	}

}
