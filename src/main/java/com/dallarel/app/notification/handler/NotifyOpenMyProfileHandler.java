/*
 * Reuses the user-profile handler but opens the profile for the id held in AccountConfig, using
 * request code 200 instead of 208.
 */
package com.dallarel.app.notification.handler;

import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.config.AccountConfig;

import java.util.HashMap;

// 打开 我的 profile
public class NotifyOpenMyProfileHandler extends NotifyOpenUserProfileHandler {

	public NotifyOpenMyProfileHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected void handleExtraParams(HashMap<String, String> argMap) {
		// Push params are ignored, so no userid key is needed.
		mUserId = AccountConfig.getUserIdForLong();
	}

	@Override
	protected int getRequestCode() {
		return 200;
	}

}
