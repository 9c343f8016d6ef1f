/*
 * Handles a broadcast by reading the integer extra "requestCode" and clearing both inbox maps
 * stored under that code.
 */
package com.dallarel.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * @Desc 清空通知消息收件箱的广播Receiver
 */
public class NotificationInboxClearReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context outerContext, Intent intent) {
		// A missing extra yields 0, which clears whatever is stored under code 0.
		int uniqueCode = intent.getIntExtra("requestCode", 0);
		NotificationInbox.clearInbox(uniqueCode);
	}
	
}
