/*
 * Builds and shows one push notification through a fixed sequence in handleNotification. That
 * sequence decodes the proxy into fields, records a statistic, rejects an untitled proxy that is
 * not a test, and applies the user's sound and vibration settings. It then asks the overridable
 * builders for the view data and the tap action, lets onBuildNotification adjust them, and shows
 * the result under getRequestCode. Subclasses supply the request code and may override buildIntent
 * and handleExtraParams to read obj keys beyond the picture ones. Finally the stored unread counts
 * are broadcast.
 */
package com.dallarel.app.notification.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.notification.NotificationDisplayHandler;
import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.service.notification.NotificationActionData;
import com.tornerex.lib.service.notification.NotificationViewData;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.service.notification.TornerexNotificationUtil;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.HashMap;

/**
 * Shows one push notification. The subclass for the proxy's type (see NotificationHandlerFactory)
 * reads its arguments from the proxy's obj and builds the intent the notification opens; this base
 * decodes the title, text and pictures, builds the notification and shows it under the subclass's
 * request code, then tells the screens about the unread counts.
 */
public abstract class NotificationHandler {

	/**
	 * The fields below are filled by decodeProxy and only hold values once handleNotification has
	 * run it.
	 */
	protected NotificationProxy mProxy;
	protected String mTitle;
	protected String mText;
	protected String mPicDomain;
	protected String mPicUrl;
	protected String mAvatarUrl;

	public NotificationHandler(NotificationProxy proxy) {
		mProxy = proxy;
	}

	/**
	 * Reads title, text and the obj arguments of the proxy.
	 */
	protected void decodeProxy(NotificationProxy proxy) {
		mTitle = proxy.getTitle();
		mText = proxy.getMessage();
		decodeProxyObj(proxy.getObj());
	}

	/**
	 * obj holds "key=value" pairs split by "&". The picture keys are read here, any others by
	 * handleExtraParams.
	 */
	protected void decodeProxyObj(String obj) {
		// For example, "picdomain=d&picurl=p.jpg&tourid=7" sets mPicDomain to "d" and mPicUrl to
		// "p.jpg", leaves mAvatarUrl null, and hands the whole map, tourid included, to
		// handleExtraParams.
		HashMap<String, String> argMap = decodeObjArgs(obj, "&");
		mPicDomain = argMap.get("picdomain");
		mPicUrl = argMap.get("picurl");
		mAvatarUrl = argMap.get("avatar");
		handleExtraParams(argMap);
	}

	/**
	 * Empty by default; a subclass overrides it to read its own keys from the same map.
	 */
	protected void handleExtraParams(HashMap<String, String> paramsMap) {
	}

	protected HashMap<String, String> decodeObjArgs(String obj, String splitter) {
		return NotificationDisplayHandler.INSTANCE.decodeObjArgs(obj, splitter);
	}

	/**
	 * The intent the notification opens, or null for none. Subclasses set its target on this
	 * base intent, which marks the start as coming from the push service.
	 */
	protected Intent buildIntent(Context context) {
		// setFlags replaces all flags, so it has to come before addFlags; NEW_TASK is needed
		// because the activity starts from the notification, outside any existing task.
		Intent intent = new Intent();
		intent.putExtra("from", "service");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	protected NotificationActionData buildActionData(Context context) {
		Intent intent = buildIntent(context);
		// FLAG_UPDATE_CURRENT replaces the extras of a pending intent already held for this
		// request code, so a tap opens this notification's target and not an older one; a null
		// intent gives a notification that opens nothing.
		PendingIntent contentIntent = intent == null ? null
				: PendingIntent.getActivity(context, getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return new NotificationActionData(contentIntent, null);
	}

	/**
	 * The notification id; notifications of one id replace each other.
	 */
	protected abstract int getRequestCode();

	protected void onPreShowNotification(Context context) {
		// Runs before the title check, so an untitled proxy that is then rejected is still
		// counted.
		UmengUtil.stat(DallarelApplication.getInstance(), "v4_got_push", mProxy.getType());
	}

	protected NotificationViewData buildViewData(Context context) {
		NotificationViewData view = new NotificationViewData(mTitle, mText, R.drawable.icon_small_zls,
				context.getResources().getColor(R.color.blue_icon));
		view.ticker = mTitle + " " + mText;
		view.bigTitle = mTitle;
		view.bigText = mText;
		view.summaryText = "";
		// The big picture needs both picdomain and picurl, and the avatar needs picdomain and
		// avatar; either is skipped when a key is missing. loadImageSync holds the calling thread
		// until the picture is loaded.
		if (!TextUtils.isEmpty(mPicDomain) && !TextUtils.isEmpty(mPicUrl)) {
			view.bigPicture = TornerexImageLoader.getInstance().loadImageSync(PicUrlUtil.getFullTourUrl(mPicDomain, mPicUrl));
		}
		if (!TextUtils.isEmpty(mPicDomain) && !TextUtils.isEmpty(mAvatarUrl)) {
			view.bigLargeIcon = NotificationDisplayHandler.resize(
					TornerexImageLoader.getInstance().loadImageSync(PicUrlUtil.getAvatarBig(mPicDomain, mAvatarUrl)));
			// The resized avatar serves as both the expanded and the collapsed large icon.
			view.largeIcon = view.bigLargeIcon;
		}
		return view;
	}

	/**
	 * The proxy is decoded here rather than in the constructor, so the subclasses' field
	 * initializers (e.g. mSort = -1) do not overwrite the decoded values.
	 */
	public void handleNotification(Context context) throws Exception {
		decodeProxy(mProxy);
		onPreShowNotification(context);
		// Only the "test" type may be untitled; any other empty title aborts with an exception
		// before anything is shown.
		if (TextUtils.isEmpty(mTitle) && !"test".equals(mProxy.getType())) {
			throw new Exception("Notification Title cannot be empty unless it is a test.");
		}
		// MODE_MULTI_PROCESS rereads the file, so settings written by another process apply; sound
		// and vibration both default to off.
		SharedPreferences pre = DallarelApplication.getInstance().getSharedPreferences("cfg_tag", Context.MODE_MULTI_PROCESS);
		TornerexNotificationUtil.setDefaults(pre.getBoolean("nof_sound", false), pre.getBoolean("nof_vibrate", false),
				new int[] {0xff0000ff, 3000, 1000});

		NotificationViewData view = buildViewData(context);
		NotificationActionData data = buildActionData(context);
		onBuildNotification(context, view, data);
		TornerexNotificationManager.getInstance(context).show(getRequestCode(), TornerexNotificationUtil.getNotification(context, view, data));
		// These counts are read from NotificationDao, not from this proxy; saveNotificationCount
		// is not called on this path.
		NotificationDisplayHandler.INSTANCE.sendBroadcastToReceiver(context, NotificationDao.getInstance().getNewMsg(),
				NotificationDao.getInstance().getNewNotify(), NotificationDao.getInstance().getNewLike());
	}

	/**
	 * Last change to the notification before it is shown.
	 */
	protected void onBuildNotification(Context context, NotificationViewData view, NotificationActionData data) {
	}

	/**
	 * Hands the proxy's counters to NotificationDisplayHandler.saveNotificationCount;
	 * handleNotification itself never calls this method.
	 */
	protected void saveNotificationCount(NotificationProxy proxy) {
		NotificationDisplayHandler.INSTANCE.saveNotificationCount(proxy);
	}
}
