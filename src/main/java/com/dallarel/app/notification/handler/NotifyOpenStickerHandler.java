/*
 * Opens StickerMainActivity for the sticker id from the push params and adds two notification
 * buttons, like and comment. Each button reuses buildIntent with one extra flag set, so both land
 * on the same screen as a plain tap, each with a different starting action. Every intent carries
 * mStickerId, which stays null until handleExtraParams has run.
 */
package com.dallarel.app.notification.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.notification.NotificationProxy;
import com.tornerex.lib.service.notification.NotificationActionData;
import com.tornerex.lib.service.notification.TornerexNotificationAction;

import java.util.HashMap;

// 打开话题
public class NotifyOpenStickerHandler extends NotificationHandler {
	public NotifyOpenStickerHandler(NotificationProxy proxy) {
		super(proxy);
	}
	
	protected Long mStickerId;
	
	@Override
	protected void handleExtraParams(HashMap<String, String> paramsMap) {
		// The parsed value is boxed into the Long field; a missing or non-numeric stickerId throws
		// NumberFormatException.
		mStickerId = Long.parseLong(paramsMap.get("stickerId"));
	}
	
	@Override
	protected Intent buildIntent(Context context) {
		return super.buildIntent(context).setClass(context, StickerMainActivity.class).putExtra("stickerId", mStickerId);
	}
	
	@Override
	protected NotificationActionData buildActionData(Context context) {
		NotificationActionData actionData = super.buildActionData(context);

		TornerexNotificationAction likeAction = new TornerexNotificationAction();
		likeAction.setAction(context.getString(R.string.notification_action_like_tips));
		likeAction.setIconId(R.drawable.ic_action_like);
		likeAction.setIntent(buildLikePendingIntent(context));

		TornerexNotificationAction commentAction = new TornerexNotificationAction();
		commentAction.setAction(context.getString(R.string.notification_action_comment_tips));
		commentAction.setIconId(R.drawable.ic_action_comment);
		commentAction.setIntent(buildCommentPendingIntent(context));

		actionData.setActions(new TornerexNotificationAction[] {likeAction, commentAction});

		return actionData;
	}
	
	private PendingIntent buildCommentPendingIntent(Context context) {
		Intent i = buildIntent(context).putExtra("isShowKeyBoard", true);
		// Request codes 35 and 36 keep the two PendingIntents apart. Their intents differ only in
		// extras, which Android ignores when matching, so a shared code under FLAG_UPDATE_CURRENT
		// would merge them into one that carries the last extras.
		return PendingIntent.getActivity(context, 36, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent buildLikePendingIntent(Context context) {
		Intent i = buildIntent(context).putExtra("likePressed", true);
		return PendingIntent.getActivity(context, 35, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@Override
	protected int getRequestCode() {
		return 209;
	}
	
}
