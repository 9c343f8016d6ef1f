/*
 * Opens the push's obj as a URL in the app's web view. Subclasses can replace mUrl in
 * decodeProxyObj, as the event handler does.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.notification.NotificationProxy;

public class NotifyOpenUrlByWebviewHandler extends NotificationHandler {

	protected String mUrl;
	
	public NotifyOpenUrlByWebviewHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected void decodeProxyObj(String obj) {
		mUrl = obj;
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		Intent newIntent = ModuleFactory.buildWebViewIntent(context, mUrl);
		Intent oldIntent = super.buildIntent(context);
		// Extras from the base intent are copied first, then its flags replace whatever flags the
		// web view intent had.
		newIntent.putExtras(oldIntent);
		newIntent.setFlags(oldIntent.getFlags());
		return newIntent;
	}
	
	@Override
	protected int getRequestCode() {
		return 300;
	}
	
}
