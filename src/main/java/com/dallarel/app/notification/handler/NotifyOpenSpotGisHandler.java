/*
 * Reads a spot id from the push params and opens the scenery screen for it through ModuleFactory,
 * using request code 300.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.notification.NotificationProxy;

import java.util.HashMap;

// 打开 spot 侧面图
public class NotifyOpenSpotGisHandler extends NotificationHandler {
	public NotifyOpenSpotGisHandler(NotificationProxy proxy) {
		super(proxy);
	}

	protected long mSpotId;
	
	@Override
	protected void handleExtraParams(HashMap<String, String> paramsMap) {
		// A missing or non-numeric spotid throws NumberFormatException here.
		mSpotId = Long.parseLong(paramsMap.get("spotid"));
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		// Only the base intent's extras are merged in, and they overwrite same-named ones; its
		// flags and component are not copied.
		return ModuleFactory.getInstance().buildSceneryPushIntent(context, mSpotId, null).putExtras(super.buildIntent(context));
	}

	@Override
	protected int getRequestCode() {
		return 300;
	}
	
}
