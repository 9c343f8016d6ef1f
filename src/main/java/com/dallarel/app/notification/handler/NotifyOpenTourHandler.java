/*
 * Decodes a tour push whose obj is a comma-separated argument string, then opens TourMainActivity
 * for that tour, optionally focused on a record. When both a picture URL and a record id are
 * present, the notification also gets like and comment buttons. Like reopens the tour with a like
 * flag set, and comment opens CommentActivity on the record with the keyboard shown.
 */
package com.dallarel.app.notification.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.impl.TourMainPresenter;
import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.tornerex.lib.service.notification.NotificationActionData;
import com.tornerex.lib.service.notification.TornerexNotificationAction;

import java.util.HashMap;

// 打开 Tour
public class NotifyOpenTourHandler extends NotificationHandler {
	public NotifyOpenTourHandler(NotificationProxy proxy) {
		super(proxy);
	}
	
	protected long mRecId;
	protected long mTourId;
	
	@Override
	protected void decodeProxyObj(String obj) {
		// obj is decoded into named args with "," as the separator; picdomain, picurl and avatar
		// fill inherited fields.
		HashMap<String, String> argMap = decodeObjArgs(obj, ","); 
		mPicDomain = argMap.get("picdomain");
		mPicUrl = argMap.get("picurl");
		mAvatarUrl = argMap.get("avatar");
		try {
			// recid is optional. Any parse failure, including a missing key, sets 0, which later
			// means no record and no action buttons.
			mRecId = Long.parseLong(argMap.get("recid"));
		} catch (Exception e) {
			mRecId = 0;
		}

		// id is required; a missing or non-numeric value throws NumberFormatException out of
		// decoding.
		mTourId = Long.parseLong(argMap.get("id"));

	}
	
	@Override
	protected Intent buildIntent(Context context) {
		ID_Record record = mRecId == 0 ? null : new ID_Record(mRecId, null);
		Intent intent = TourMainActivity.buildIntent(new ID_Tour(mTourId, null), record);
		// Component and extras come from TourMainActivity's intent, while the rest of the base
		// intent, such as its flags and action, is kept.
		return super.buildIntent(context).setComponent(intent.getComponent()).putExtras(intent);
	}
	
	@Override
	protected NotificationActionData buildActionData(Context context) {
		NotificationActionData actionData = super.buildActionData(context);
		
		// For example, recid=0 or an empty picurl leaves the notification without buttons.
		if (!TextUtils.isEmpty(mPicUrl) && mRecId != 0) {
			TornerexNotificationAction likeAction = new TornerexNotificationAction();
			likeAction.setAction(context.getString(R.string.notification_action_like_tour));
			likeAction.setIconId(R.drawable.ic_action_like);
			likeAction.setIntent(buildLikePendingIntent(context));
			
			TornerexNotificationAction commentAction = new TornerexNotificationAction();
			commentAction.setAction(context.getString(R.string.notification_action_comment_tour));
			commentAction.setIconId(R.drawable.ic_action_comment);
			commentAction.setIntent(buildCommentPendingIntent(context));
	
			actionData.setActions(new TornerexNotificationAction[] {likeAction, commentAction});
		}
		
		return actionData;
	}
	
	private PendingIntent buildCommentPendingIntent(Context context) {
		Intent i = new Intent(context, CommentActivity.class).putExtra("from", "service")
				.putExtra("type", 1)
				.putExtra("id", mRecId)
				.putExtra("isShowKeyBoard", true);
		// Uses request code 33, distinct from the like button's 32.
		return PendingIntent.getActivity(context, 33, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent buildLikePendingIntent(Context context) {
		Intent i = buildIntent(context);
		i.putExtra(TourMainPresenter.FLAG_IS_LIKE_PRESSED, true);
		return PendingIntent.getActivity(context, 32, i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	@Override
	protected int getRequestCode() {
		return 206;
	}

}
