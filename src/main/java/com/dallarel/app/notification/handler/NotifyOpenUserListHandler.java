/*
 * Reads a search id from the push params and opens SearchUserListActivity for it with an empty
 * name, using request code 300.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.module.friend.SearchUserListActivity;
import com.dallarel.app.notification.NotificationProxy;

import java.util.HashMap;

// 打开 user list
public class NotifyOpenUserListHandler extends NotificationHandler {
	public NotifyOpenUserListHandler(NotificationProxy proxy) {
		super(proxy);
	}

	protected long mSearchId;
	
	@Override
	protected void handleExtraParams(HashMap<String, String> paramsMap) {
		// A missing or non-numeric id throws NumberFormatException.
		mSearchId = Long.parseLong(paramsMap.get("id"));
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		// searchId goes as a long extra and name as an empty string.
		return super.buildIntent(context).setClass(context, SearchUserListActivity.class).putExtra("searchId", mSearchId).putExtra("name", "");
	}
	
	@Override
	protected int getRequestCode() {
		return 300;
	}
	
}
