/*
 * Opens a fixed event page in the web view and ignores the proxy's obj entirely.
 */
package com.dallarel.app.notification.handler;

import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.util.api.APIUtil;

// 打开 外部 活动
public class NotifyOpenEventHandler extends NotifyOpenUrlByWebviewHandler {

	public NotifyOpenEventHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected void decodeProxyObj(String obj) {
		// The URL is passed through APIUtil.addTokenVCVDInfo before use.
		mUrl = APIUtil.addTokenVCVDInfo("http://app.tourapp.example/jqm/android.php");
	}
	
}
