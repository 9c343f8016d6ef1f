package com.dallarel.app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dallarel.activity.MainActivity;
import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.INotificationConstants;
import com.dallarel.app.module.comment.CommentActivity;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.friend.AddFriendActivity;
import com.dallarel.app.module.friend.SearchUserListActivity;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.module.fulltour.impl.TourMainPresenter;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.message.view.PriMailListActivity;
import com.dallarel.app.module.message.view.TripInvitationListActivity;
import com.dallarel.app.module.profile.view.ProfileActivity;
import com.dallarel.app.module.search.SearchTourListActivity;
import com.dallarel.app.service.RecentTourService;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.APIUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.notification.NotificationActionData;
import com.tornerex.lib.service.notification.NotificationViewData;
import com.tornerex.lib.service.notification.TornerexNotificationAction;
import com.tornerex.lib.service.notification.TornerexNotificationManager;
import com.tornerex.lib.service.notification.TornerexNotificationUtil;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum NotificationDisplayHandler implements INotificationConstants {
	
	INSTANCE;
	
	public void showNotification(Context context, NotificationProxy proxy) throws Exception {
		String type = proxy.getType();
		if (type == null) {
			return;
		}
		UmengUtil.stat(DallarelApplication.getInstance(), "v4_got_push", type);
		
		String contentTitle = "";
		String contentText = "";
		String bigPicUrl = null;
		int requestCode = 0;
		String format = "";
		
		PendingIntent targetIntent;
		Intent intent = new Intent();
		intent.putExtra("from", "service");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		TornerexNotificationAction actions[] = null;
		
		contentTitle = proxy.getTitle();
		contentText = proxy.getMessage();
		
		if (TextUtils.isEmpty(proxy.getTitle()) && !type.equals("test")) {
			throw new Exception("Notification Title cannot be empty unless it is a test.");
		}
		
		HashMap<String, String> map;
		if (type.equals("openTour")) {
			map = decodeObjArgs(proxy.getObj(), ",");
		} else {
			map = decodeObjArgs(proxy.getObj(), "&");
		}
		
		String fullPicDomainUrl = map.get("picdomain");
		String headPicUrl = map.get("avatar");
		String fullPicUrl = map.get("picurl");
		
		if (!TextUtils.isEmpty(headPicUrl) && !TextUtils.isEmpty(fullPicDomainUrl)) {
			headPicUrl = PicUrlUtil.getAvatarBig(fullPicDomainUrl, headPicUrl);
		} else {
			headPicUrl = null;
		}
		
		if (!TextUtils.isEmpty(fullPicUrl) && !TextUtils.isEmpty(fullPicDomainUrl)) {
			bigPicUrl = PicUrlUtil.getFullTourUrl(fullPicDomainUrl, fullPicUrl);
		} else {
			bigPicUrl = null;
		}
		
		SharedPreferences pre = getPref();
		boolean sound = pre.getBoolean("nof_sound", false);
		boolean vibrate = pre.getBoolean("nof_vibrate", false);
		TornerexNotificationUtil.setDefaults(sound, vibrate, new int[] {0xff0000ff, 3000, 1000});
		
		switch (type) {
		case "newMail":
			requestCode = 201;
			pre.edit().putInt("newPM", proxy.getNewPM()).commit();
			saveNotificationCount(proxy);
			format = "%d条新私信";
			intent.setClass(context, PriMailListActivity.class);
			if (!"sysMsg".equals(proxy.getMsgType()) && proxy.getObj() != null) {
				Intent newsIntent = new Intent();
				newsIntent.setAction("com.dallarel.action.1on1newmail");
				addObjArg(proxy, newsIntent);
				context.sendBroadcast(newsIntent);
			}
			break;
		case "note":
			requestCode = 300;
			if (MainActivity.isAlive()) {
				intent = null;
			} else {
				intent.setClass(context, MainActivity.class);
		    	intent.putExtra("type", 2);	
			}
			break;
		case "oRcoF":
			intent.setClass(context, AddFriendActivity.class);
			format = "%d人加入在路上";
			requestCode = 210;
			break;
		case "openTour":
			requestCode = 206;
			Long recId = 0L;
			try {
				recId = Long.valueOf(map.get("recid"));
			} catch (Exception e) {
				// a missing or malformed record id stays 0
			}
			try {
				intent = TourMainActivity.buildIntent(new ID_Tour(Long.valueOf(map.get("id")), null),
						new ID_Record(recId, null));
				intent.putExtra("from", "service");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} catch (Exception e) {
				return;
			}
			
			if (!TextUtils.isEmpty(proxy.getTitle()) && !TextUtils.isEmpty(fullPicUrl)) {
				TornerexNotificationAction likeAction = new TornerexNotificationAction();
				likeAction.setAction("喜欢");
				likeAction.setIconId(R.drawable.ic_action_like);
				Intent likeIntent = new Intent(intent);
				likeIntent.putExtra(TourMainPresenter.FLAG_IS_LIKE_PRESSED, true);
				PendingIntent likePendingIntent = PendingIntent.getActivity(context, 32, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				likeAction.setIntent(likePendingIntent);
				TornerexNotificationAction commentAction = new TornerexNotificationAction();
				commentAction.setAction("评论");
				commentAction.setIconId(R.drawable.ic_action_comment);
				Intent commentIntent = new Intent(context, CommentActivity.class);
				commentIntent.putExtra("from", "service");
				commentIntent.putExtra("type", 1);
				commentIntent.putExtra("id", recId);
				commentIntent.putExtra("isShowKeyBoard", true);
				PendingIntent commentPendingIntent = PendingIntent.getActivity(context, 33, commentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				commentAction.setIntent(commentPendingIntent);
				actions = new TornerexNotificationAction[] {likeAction, commentAction};
			}
			
			break;
		case "TripLs":
			requestCode = 300;
			intent.setClass(context, SearchTourListActivity.class);
			String searchTripInfo = proxy.getObj();
			if (searchTripInfo != null) {
				String simpleInformation[] = searchTripInfo.split("=");
				if (simpleInformation != null && simpleInformation.length > 1) {
					intent.putExtra("searchId", Long.valueOf(simpleInformation[1]));
					intent.putExtra("name", "");
					break;
				}
			}
			
			return;
		case "UsrLs":
			requestCode = 300;
			intent.setClass(context, SearchUserListActivity.class);
			String mSearchUerInfo = proxy.getObj();
			if (mSearchUerInfo != null) {
				String simpleInformation[] = mSearchUerInfo.split("=");
				if (simpleInformation != null && simpleInformation.length > 1) {
					intent.putExtra("searchId", Long.valueOf(simpleInformation[1]));
					intent.putExtra("name", "");
					break;
				}
			}
			
			return;
		case "openTdGis":
			requestCode = 300;
			String mTdGisInfo = proxy.getObj();
			if (mTdGisInfo != null) {
				String simpleInformation[] = mTdGisInfo.split("=");
				if (simpleInformation != null && simpleInformation.length > 1) {
					intent = ModuleFactory.getInstance().buildLocalityPushIntent(context,
							Long.valueOf(simpleInformation[1]), null);					
					break;
				}
			}
			
			return;
			
		case "openEvent":
			requestCode = 300;
			Intent oldEventIntent = intent;
			String url = "http://app.travelapp.example/jqm/android.php";
			url = APIUtil.addTokenVCVDInfo(url);
			intent = ModuleFactory.buildWebViewIntent(context, url);
			intent.putExtras(oldEventIntent);
			intent.setFlags(oldEventIntent.getFlags());
			break;
		case "openTag":
			requestCode = 300;
			long tagId = Long.valueOf(map.get("tagId"));
			int tagType = Integer.valueOf(map.get("tagType"));
			long itemId = Long.valueOf(map.get("itemId"));
			int sort = map.get("sort") == null ? -1 : Integer.valueOf(map.get("sort"));
			
			intent = ModuleFactory.buildTagHomeIntent(context, null, tagType, tagId, itemId, sort)
					.putExtra("from", "service");
			break;
		case "openSpotGis":
			requestCode = 300;
			String mSpotGisInfo = proxy.getObj();
			if (mSpotGisInfo != null) {
				String simpleInformation[] = mSpotGisInfo.split("=");
				if (simpleInformation != null && simpleInformation.length > 1) {
					intent = ModuleFactory.getInstance().buildSceneryPushIntent(context,
							Long.valueOf(simpleInformation[1]), null);					
					break;
				}
			}
			
			return;
		case "openSticker":
			requestCode = 209;
			intent.setClass(context, StickerMainActivity.class);
			intent.putExtra("stickerId", Long.valueOf(map.get("stickerId")));
			
			if (!TextUtils.isEmpty(proxy.getTitle())) {
				TornerexNotificationAction likeAction = new TornerexNotificationAction();
				likeAction.setAction("点赞");
				likeAction.setIconId(R.drawable.ic_action_like);
				Intent likeIntent = new Intent(intent);
				likeIntent.putExtra("likePressed", true);
				PendingIntent likePendingIntent = PendingIntent.getActivity(context, 35, likeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				likeAction.setIntent(likePendingIntent);
				TornerexNotificationAction commentAction = new TornerexNotificationAction();
				commentAction.setAction("评论");
				commentAction.setIconId(R.drawable.ic_action_comment);
				Intent commentIntent = new Intent(intent);
				commentIntent.putExtra("isShowKeyBoard", true);
				PendingIntent commentPendingIntent = PendingIntent.getActivity(context, 36, commentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				commentAction.setIntent(commentPendingIntent);
				actions = new TornerexNotificationAction[] {likeAction, commentAction};
			}
			
			break;
		case "syncTour":
			saveNotificationCount(proxy);
			String action = proxy.getAction();
			requestCode = 203;
			format = "%d条团队消息";
			context.startService(new Intent(context, RecentTourService.class));
			if ("invite".equals(action)) {
				intent.setClass(context, TripInvitationListActivity.class);
				TornerexNotificationAction declineAction = new TornerexNotificationAction();
				declineAction.setAction("忽略");
				declineAction.setIconId(R.drawable.ic_action_cancel);
				Intent declineIntent = new Intent(context, NotificationClickService.class);
				declineIntent.putExtra("requestCode", requestCode);
				declineIntent.putExtra("userAction", "ignoreInvitation");
				declineIntent.putExtra("title", "已忽略该邀请");
				declineIntent.putExtra("message", "触摸可查看详情");
				declineIntent.putExtra("targetIntent", intent);
				addObjArg(proxy, declineIntent);
				PendingIntent declinePendingIntent = PendingIntent.getService(context, 31, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				declineAction.setIntent(declinePendingIntent);
				TornerexNotificationAction acceptAction = new TornerexNotificationAction();
				acceptAction.setAction("加入");
				acceptAction.setIconId(R.drawable.ic_action_accept);
				Intent acceptIntent = new Intent(context, NotificationClickService.class);
				acceptIntent.putExtra("requestCode", requestCode);
				acceptIntent.putExtra("userAction", "acceptInvitation");
				acceptIntent.putExtra("title", "已加入该团队");
				acceptIntent.putExtra("message", "触摸可查看详情");
				acceptIntent.putExtra("targetIntent", intent);
				addObjArg(proxy, acceptIntent);
				PendingIntent acceptPendingIntent = PendingIntent.getService(context, 30, acceptIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				acceptAction.setIntent(acceptPendingIntent);
				actions = new TornerexNotificationAction[] {declineAction, acceptAction};
			} else {
				intent.setClass(context, TripInvitationListActivity.class);
			}
			break;
		case "urlin":
			requestCode = 300;
			Intent oldUrlIntent = intent;
			intent = ModuleFactory.buildWebViewIntent(context, proxy.getObj());
			intent.putExtras(oldUrlIntent);
			intent.setFlags(oldUrlIntent.getFlags());
			break;
		case "url":
			requestCode = 300;
			Uri uri = Uri.parse(APIUtil.addTokenVCVDInfoForOut(proxy.getObj()));
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			break;
		case "msgNotify":
			saveNotificationCount(proxy);
			requestCode = 300;
			intent.setClass(context, MessageActivity.class);
			intent.putExtra("type", "comment");
			intent.putExtra("page", 1);
			break;
		case "newFans":
			saveNotificationCount(proxy);
			format = "%d人关注了你";
			requestCode = 207;
			intent.setClass(context, MessageActivity.class);
			intent.putExtra("page", 1);
			break;
		case "msgLike":
			saveNotificationCount(proxy);
			format = "%d人赞了你的内容";
			requestCode = 205;
			intent.setClass(context, MessageActivity.class);
			intent.putExtra("type", "comment");
			intent.putExtra("page", 2);
			break;
		case "oMePf":
			requestCode = 200;
			intent.putExtra("id", AccountConfig.getUserIdForLong());
			intent.setClass(context, ProfileActivity.class);
			break;
		case "newCmt":
			saveNotificationCount(proxy);
			format = "%d条新评论";
			requestCode = 202;
			intent.setClass(context, MessageActivity.class);
			intent.putExtra("type", "comment");
			intent.putExtra("page", 0);
			break;
		case "newAt":
			saveNotificationCount(proxy);
			format = "%d人提到了你";
			requestCode = 204;
			intent.setClass(context, MessageActivity.class);
			intent.putExtra("type", "comment");
			intent.putExtra("page", 0);
			break;
		case "oUPf":
			requestCode = 208;
			String userInfo = proxy.getObj();
			intent.putExtra("id", Long.parseLong(userInfo.split("=")[1]));
			intent.setClass(context, ProfileActivity.class);
			break;
			
		case "test":
			requestCode = 101;
			contentTitle = "淘在路上社区";
			contentText = "您的推送服务正常运行";
			Intent newsIntent = new Intent();
			newsIntent.setAction("com.dallarel.action.pushtest");
			context.sendBroadcast(newsIntent);
			Dbg.log(Dbg.SCOPE.NOTIFICATION, proxy.getAlert());
			break;
		default:
			return;
		}
		
		NotificationViewData view = null ;
		view = new NotificationViewData(contentTitle, contentText, R.drawable.icon_small_zls, context.getResources().getColor(R.color.blue_icon));
		
		DisplayImageOptions o = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.diskCacheSize(50 * 1024 * 1024) // 50 Mb
			.diskCacheFileCount(2000) // 2000 files
			.defaultDisplayImageOptions(o)
			.build();
		ImageLoader.getInstance().init(config);
		DeviceConfig.getPxByDp(64);

		view.ticker = contentTitle + " " + contentText;
		view.bigTitle = contentTitle;
		view.bigText = contentText;
		view.summaryText = "";
		view.bigPicture = TornerexImageLoader.getInstance().loadImageSync(bigPicUrl);
		
		targetIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationActionData data = new NotificationActionData(targetIntent, null, actions);
		switch (requestCode) {
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 207:
		case 210:
			Log.d("newPM", "requestCode = " + requestCode);
			List<CharSequence> inbox_entries = NotificationInbox.getInbox(requestCode);
			Set<CharSequence> nameSet = NotificationInbox.getNameSet(requestCode);
			if (inbox_entries == null) {
				inbox_entries = new ArrayList<>();
				nameSet = new HashSet<>();
			}
			if (inbox_entries.isEmpty()) {
				inbox_entries.add(new SpannableString(Html.fromHtml("<b>" + contentTitle + "</b> " + contentText)));
				nameSet.add(contentTitle);
			} else {
				inbox_entries.add(new SpannableString(Html.fromHtml("<b>" + contentTitle + "</b> " + contentText)));
				nameSet.add(contentTitle);
				contentTitle = String.format(format, inbox_entries.size());
				contentText = "";
				for (CharSequence name: nameSet) {
					contentText += name + " ";
				}
				view.setInboxEvents(contentTitle, contentText, inbox_entries.toArray(new CharSequence[inbox_entries.size()]));
				data.actions = null;
			}
			
			NotificationInbox.putInbox(requestCode, inbox_entries);
			NotificationInbox.putNameSet(requestCode, nameSet);
			
			Intent clear = new Intent(context, NotificationClickService.class);
			clear.putExtra("targetIntent", intent);
			clear.putExtra("userAction", "clearInbox");
			clear.putExtra("requestCode", requestCode);
			data.contentIntent = PendingIntent.getService(context, requestCode, clear, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		default:
		}
		
		if (view.events == null) {
			view.bigLargeIcon = resize(TornerexImageLoader.getInstance().loadImageSync(headPicUrl));
			view.largeIcon = view.bigLargeIcon;
		}
		
		TornerexNotificationManager.getInstance(context).show(requestCode, TornerexNotificationUtil.getNotification(context, view, data));
		sendBroadcastToReceiver(context, NotificationDao.getInstance().getNewMsg(),
				NotificationDao.getInstance().getNewNotify(), NotificationDao.getInstance().getNewLike());
	}
	
	public static Bitmap resize(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		float sx;
		if (bitmap.getHeight() <= bitmap.getWidth()) {
			float targetPx = DeviceConfig.getPxByDp(64);
			sx = targetPx / bitmap.getHeight();
		} else {
			float targetPx = DeviceConfig.getPxByDp(64);
			sx = targetPx / bitmap.getWidth();
		}
		   
		matrix.postScale(sx,sx);                         
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	public void sendBroadcastToReceiver(Context context, int newMsg, int newNotify, int newLike) {
		log("newMsg:" + newMsg + " newNotify:" + newNotify + " newLike:" + newLike);
		Intent newsIntent = new Intent();
		newsIntent.setAction("com.dallarel.action.news");
		context.sendBroadcast(newsIntent);
		
		int all = newMsg + newNotify + newLike;
		if (newMsg >= 0 && newNotify >= 0 && newLike >= 0) {
			if (all > 0) {
				newsIntent = new Intent();
				newsIntent.putExtra("news", all);
				newsIntent.setAction("com.dallarel.action.news.all");
				context.sendBroadcast(newsIntent);
			}
			int msg = newMsg + newNotify + newLike;
			if (msg > 0) {
				newsIntent = new Intent();
				newsIntent.putExtra("newMsg", newMsg);
				newsIntent.putExtra("newNotify", newNotify);
				newsIntent.putExtra("newLike", newLike);
				newsIntent.setAction("com.dallarel.action.news.msg");
				context.sendBroadcast(newsIntent);
			}
		}
	}
	
	private void log(String str) {
		log(str, null);
	}
	
	private void log(String str, Throwable e) {
		Dbg.log(Dbg.SCOPE.NOTIFICATION, str, false);
	}
	
	public HashMap<String,String> decodeObjArgs(String obj, String splitter) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (obj != null && splitter != null) {
			String simpleInformation[] = obj.split(splitter);
			for (String info : simpleInformation) {
				String fun[] = info.split("=");
				
				if (fun.length == 2) {
					result.put(fun[0], fun[1]);
				}
			}
		}
		return result;
	}
	
	private void addObjArg(NotificationProxy proxy, Intent intent) {
		if (proxy.getObj() instanceof String) {
			String data[] = proxy.getObj().split("&");
			if (data != null) {
				for (String simpleData : data) {
					String mSimpleData[] = simpleData.split("=");
					if (mSimpleData != null && mSimpleData.length == 2) {
						intent.putExtra(mSimpleData[0], mSimpleData[1]);
					}
				}
			}
		}
	}
	
	public void saveNotificationCount(NotificationProxy proxy) {
		if (proxy != null) {
			NotificationDao.getInstance().putNewMsg(proxy.getNewMsg());
			NotificationDao.getInstance().putNewLike(proxy.getNewLike());
			NotificationDao.getInstance().putNewNotify(proxy.getNewNotify());
			NotificationDao.getInstance().putNewPM(proxy.getNewPM());
			NotificationDao.getInstance().putNewTeamMsg(proxy.getNewTeamMsg());
		}
	}
	
	protected SharedPreferences getPref() {
		return DallarelApplication.getInstance().getSharedPreferences(
					"cfg_tag", Context.MODE_MULTI_PROCESS);
	}
}
