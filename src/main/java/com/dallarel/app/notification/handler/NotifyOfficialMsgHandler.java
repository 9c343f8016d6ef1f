/*
 * Handles an inbox message notification. Before it is shown, the notification count from the proxy
 * is saved, and a tap opens MessageActivity on page 1 using request code 300.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.notification.NotificationProxy;

// 站内信
public class NotifyOfficialMsgHandler extends NotificationHandler {

	public NotifyOfficialMsgHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected void onPreShowNotification(Context context) {
		super.onPreShowNotification(context);
		// Saved only after the base pre-show step has run.
		saveNotificationCount(mProxy);
	}

	@Override
	protected Intent buildIntent(Context context) {
		return super.buildIntent(context).setClass(context, MessageActivity.class).putExtra("page", 1);
	}
	
	@Override
	protected int getRequestCode() {
		return 300;
	}

}
