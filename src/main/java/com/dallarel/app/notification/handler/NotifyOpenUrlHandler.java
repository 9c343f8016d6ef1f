/*
 * Treats obj as a URL and passes it through APIUtil.addTokenVCVDInfoForOut. A tap lets Android
 * resolve the result with ACTION_VIEW, using request code 300.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.util.api.APIUtil;

// obj 是一个 url，点击后交给 android 自己的 VIEW 机制打开
public class NotifyOpenUrlHandler extends NotificationHandler {
	public NotifyOpenUrlHandler(NotificationProxy proxy) {
		super(proxy);
	}

	protected Uri mUri;
	
	@Override
	protected void decodeProxyObj(String obj) {
		String url = obj;
		url = APIUtil.addTokenVCVDInfoForOut(url);
		mUri = Uri.parse(url);
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		// Action and data are set on the base intent, so any extras and flags from the base stay
		// attached.
		return super.buildIntent(context).setAction(android.content.Intent.ACTION_VIEW).setData(mUri);
	}
	
	@Override
	protected int getRequestCode() {
		return 300;
	}

}
