/*
 * Base for notifications that gather, per request code, into one list kept in NotificationInbox.
 * Each build appends the current entry and switches to the inbox layout from the second entry on.
 * It then stores both collections back so the next build sees them. A tap with a target goes
 * through NotificationClickService, carrying the target, "clearInbox" and the request code.
 */
package com.dallarel.app.notification.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;

import com.dallarel.app.notification.NotificationClickService;
import com.dallarel.app.notification.NotificationInbox;
import com.dallarel.app.notification.NotificationProxy;
import com.tornerex.lib.service.notification.NotificationActionData;
import com.tornerex.lib.service.notification.NotificationViewData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A notification that collects into an inbox: while earlier ones of the same request code are
 * unread, the notification lists them all under getFormattedTitle, with the senders as its text.
 * A tap clears the inbox (through NotificationClickService) and opens the target.
 */
public abstract class NotifyInboxHandler extends NotificationHandler {

	public NotifyInboxHandler(NotificationProxy proxy) {
		super(proxy);
	}

	/**
	 * Title of the collected notification.
	 */
	protected abstract String getFormattedTitle(Context context);

	@Override
	protected void onBuildNotification(Context context, NotificationViewData view, NotificationActionData data) {
		int requestCode = getRequestCode();
		List<CharSequence> inbox = NotificationInbox.getInbox(requestCode);
		Set<CharSequence> nameSet = NotificationInbox.getNameSet(requestCode);
		// Both collections are replaced only when the inbox is absent, so an inbox left by an
		// earlier build is extended rather than restarted.
		if (inbox == null) {
			inbox = new ArrayList<>();
			nameSet = new HashSet<>();
		}
		inbox.add(new SpannableString(Html.fromHtml("<b>" + mTitle + "</b> " + mText)));
		nameSet.add(mTitle);
		// Two stored entries give the title getFormattedTitle + " (2)". The text lists each
		// distinct title once, each followed by a space, in the set's iteration order.
		if (inbox.size() > 1) {
			String names = "";
			for (CharSequence name : nameSet) {
				names += name + " ";
			}
			view.setInboxEvents(getFormattedTitle(context) + " (" + inbox.size() + ")", names,
					inbox.toArray(new CharSequence[inbox.size()]));
			view.bigLargeIcon = null;
			view.largeIcon = null;
			data.actions = null;
		}
		NotificationInbox.putInbox(requestCode, inbox);
		NotificationInbox.putNameSet(requestCode, nameSet);

		Intent target = buildIntent(context);
		if (target != null) {
			Intent clear = new Intent(context, NotificationClickService.class);
			clear.putExtra("targetIntent", target);
			clear.putExtra("userAction", "clearInbox");
			clear.putExtra("requestCode", requestCode);
			// With requestCode as the PendingIntent code and FLAG_UPDATE_CURRENT, a later build
			// replaces this intent's extras instead of adding another pending intent.
			data.contentIntent = PendingIntent.getService(context, requestCode, clear, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
}
