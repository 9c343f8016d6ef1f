/*
 * Routes a note notification's tap to MainActivity with extra type 2, using request code 300.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.notification.NotificationProxy;

public class NotifyNoteHandler extends NotificationHandler {
	public NotifyNoteHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected Intent buildIntent(Context context) {
		// Returns null instead of an intent whenever MainActivity.isAlive() reports true.
		return MainActivity.isAlive() ? null : super.buildIntent(context).setClass(context, MainActivity.class).putExtra("type", 2);
	}

	@Override
	protected int getRequestCode() {
		return 300;
	}

}
