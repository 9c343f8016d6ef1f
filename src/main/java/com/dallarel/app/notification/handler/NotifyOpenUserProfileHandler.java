/*
 * Opens ProfileActivity for the user id taken from the push params, using request code 208. The
 * my-profile handler subclasses it and supplies its own id.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.app.notification.NotificationProxy;

import java.util.HashMap;

// 打开 profile
public class NotifyOpenUserProfileHandler extends NotificationHandler {
	/**
	 * Protected so that subclasses can fill it from another source before buildIntent reads it.
	 */
	protected long mUserId;
	
	public NotifyOpenUserProfileHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected void handleExtraParams(HashMap<String, String> argMap) {
		mUserId = Long.parseLong(argMap.get("userid"));
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		return super.buildIntent(context).setClass(context, ProfileActivity.class).putExtra("id", mUserId);
	}
	
	@Override
	protected int getRequestCode() {
		return 208;
	}
	
}
