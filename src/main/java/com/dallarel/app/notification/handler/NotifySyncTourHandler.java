/*
 * Handles trip sync pushes as inbox notifications that open TripInvitationListActivity. The
 * proxy's action decides the mode: "invite" adds ignore and accept buttons, and anything else
 * gives a plain notification. Before showing, it saves the notification count and starts
 * RecentTourService. Each button is a PendingIntent for NotificationClickService that carries the
 * user action, title, message, request code, the tap intent and the key-value pairs from obj.
 */
package com.dallarel.app.notification.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.message.view.TripInvitationListActivity;
import com.dallarel.app.notification.NotificationClickService;
import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.app.service.RecentTourService;
import com.tornerex.lib.service.notification.NotificationActionData;
import com.tornerex.lib.service.notification.TornerexNotificationAction;

// 行程同步
public class NotifySyncTourHandler extends NotifyInboxHandler {
	
	private static final String ACTION_INVITATION = "invite";
	
	private boolean isInvitation = false;

	public NotifySyncTourHandler(NotificationProxy proxy) {
		super(proxy);
		// Only an exact "invite" match turns on invitation mode; a null action leaves it false.
		String action = proxy.getAction();
		if (ACTION_INVITATION.equals(action))
			isInvitation = true;
		else
			isInvitation = false;
	}

	@Override
	protected void onPreShowNotification(Context context) {
		super.onPreShowNotification(context);
		saveNotificationCount(mProxy);
		// The service is started after the count is saved, each time a sync notification is shown.
		context.startService(new Intent(context, RecentTourService.class));
	}

	@Override
	protected Intent buildIntent(Context context) {
		return super.buildIntent(context).setClass(context, TripInvitationListActivity.class);
	}
	
	@Override
	protected NotificationActionData buildActionData(Context context) {
		NotificationActionData actionData = super.buildActionData(context);
		
		if (isInvitation) {
			TornerexNotificationAction ignoreAction = new TornerexNotificationAction();
			ignoreAction.setAction(context.getString(R.string.notification_action_ignore_invitation));
			ignoreAction.setIconId(R.drawable.ic_action_cancel);
			ignoreAction.setIntent(buildIgnorePendingIntent(context));
			
			TornerexNotificationAction joinAction = new TornerexNotificationAction();
			joinAction.setAction(context.getString(R.string.notification_action_accept_invitation));
			joinAction.setIconId(R.drawable.ic_action_accept);
			joinAction.setIntent(buildAcceptPendingIntent(context));
			
			actionData.setActions(new TornerexNotificationAction[] {ignoreAction, joinAction});
		}
		
		return actionData;
	}
	
	private PendingIntent buildAcceptPendingIntent(Context context) {
		Intent i = new Intent(context, NotificationClickService.class).putExtra("requestCode", getRequestCode())
				.putExtra("userAction", "acceptInvitation")
				.putExtra("title", context.getString(R.string.notification_title_accept_invitation))
				.putExtra("message", context.getString(R.string.notification_text_handle_invitation))
				.putExtra("targetIntent", buildIntent(context));
		// obj pairs are added after the fixed extras, so a pair whose key matches one of them, for
		// example userAction, replaces it.
		addObjArg(mProxy, i);
		
		// Codes 30 and 31 keep accept and ignore apart. Both intents target the same service and
		// differ only in extras, which Android does not compare, so a shared code under
		// FLAG_UPDATE_CURRENT would leave a single PendingIntent with the last extras.
		return PendingIntent.getService(context, 30, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent buildIgnorePendingIntent(Context context) {
		Intent i = new Intent(context, NotificationClickService.class).putExtra("requestCode", getRequestCode())
				.putExtra("userAction", "ignoreInvitation")
				.putExtra("title", context.getString(R.string.notification_title_ignore_invitation))
				.putExtra("message", context.getString(R.string.notification_text_handle_invitation))
				.putExtra("targetIntent", buildIntent(context));
		addObjArg(mProxy, i);
		
		return PendingIntent.getService(context, 31, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private void addObjArg(NotificationProxy proxy, Intent intent) {
		// Only a String obj is used. It is split on & into pairs and each pair on =. For example,
		// "tripId=5&flag&a=b=c&k=" adds only tripId="5": flag has one part, a=b=c has three, and
		// k= loses its empty tail in split.
		Object val = proxy.getObj();
		if (val instanceof String) {
			String[] args = proxy.getObj().toString().split("&");
			for(String arg:args) {
				String[] address =  arg.split("=");
				if(address.length==2) {
					intent.putExtra(address[0], address[1]);
				}
			}
		}
	}
	
	@Override
	protected String getFormattedTitle(Context context) {
		return context.getString(R.string.notification_title_inbox_team_events);
	}

	@Override
	protected int getRequestCode() {
		return 203;
	}
	
}
