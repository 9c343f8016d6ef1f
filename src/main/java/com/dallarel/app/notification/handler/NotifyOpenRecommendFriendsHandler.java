/*
 * Reuses the inbox notification flow but sends the tap to AddFriendActivity and swaps the title
 * for a fixed recommend-friends string, using request code 210.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.friend.AddFriendActivity;
import com.dallarel.app.notification.NotificationProxy;

// 站内信
public class NotifyOpenRecommendFriendsHandler extends NotifyInboxHandler {

	public NotifyOpenRecommendFriendsHandler(NotificationProxy proxy) {
		super(proxy);
	}

	@Override
	protected Intent buildIntent(Context context) {
		// Only the target class changes; any extras the inbox handler set stay on the intent.
		return super.buildIntent(context).setClass(context, AddFriendActivity.class);
	}
	
	@Override
	protected String getFormattedTitle(Context context) {
		return context.getString(R.string.notification_title_inbox_recommend_friends);
	}
	@Override
	protected int getRequestCode() {
		return 210;
	}

}
