/*
 * Reads a tdid from the push params and opens the locality screen for it through ModuleFactory,
 * using request code 300.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.notification.NotificationProxy;

import java.util.HashMap;

// 打开 TD 侧面图
public class NotifyOpenTdGisHandler extends NotificationHandler {
	public NotifyOpenTdGisHandler(NotificationProxy proxy) {
		super(proxy);
	}

	protected long mTdId;
	
	@Override
	protected void handleExtraParams(HashMap<String, String> paramsMap) {
		// A missing or non-numeric tdid throws NumberFormatException.
		mTdId = Long.parseLong(paramsMap.get("tdid"));
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		// Base extras are laid over the module intent and win on clashing keys; the base flags are
		// not carried over.
		return ModuleFactory.getInstance().buildLocalityPushIntent(context, mTdId, null).putExtras(super.buildIntent(context));
	}

	@Override
	protected int getRequestCode() {
		return 300;
	}
	
}
