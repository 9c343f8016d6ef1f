/*
 * Test push: skips decoding the proxy, shows a fixed test title and text, and sends a broadcast
 * with action com.dallarel.action.pushtest before showing.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.notification.NotificationProxy;

public class NotifyTestHandler extends NotificationHandler {
	public NotifyTestHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected void decodeProxy(NotificationProxy proxy) {
		
	}
	
	@Override
	protected void onPreShowNotification(Context context) {
		
		super.onPreShowNotification(context);

		// Assigned after the base step runs, so these strings replace anything it put in the
		// fields.
		this.mTitle = context.getString(R.string.notification_title_test);
		this.mText = context.getString(R.string.notification_text_test);

		Intent newsIntent = new Intent();
		newsIntent.setAction("com.dallarel.action.pushtest");
		context.sendBroadcast(newsIntent);
	}
	
	@Override
	protected int getRequestCode() {
		return 101;
	}
	
}
