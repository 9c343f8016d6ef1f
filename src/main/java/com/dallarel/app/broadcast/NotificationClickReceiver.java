/*
 * Handles the broadcast sent when a push notification is tapped. It takes the parcelable message,
 * parses its custom JSON into a NotificationProxy, records the type through UmengUtil, and maps
 * the type to a screen. Most types fill one shared Intent with flags and extras and fall through
 * to a single startActivity at the end. Some types build their own intent and return early. The
 * trip-invitation action buttons send a join or reject request on a background thread instead of
 * opening anything. Unknown types and unparsable payloads end without any visible effect.
 */
package com.dallarel.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.URLConstant;
import com.dallarel.app.model.me.MyTripInvitationMessageModel;
import com.dallarel.app.module.discoversticker.StickerMainActivity;
import com.dallarel.app.module.friend.SearchUserListActivity;
import com.dallarel.app.module.fulltour.impl.FullTourNewActivity;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.app.module.message.PriMailListActivity;
import com.dallarel.app.module.message.TripInvitationListActivity;
import com.dallarel.app.module.plaza.GloryActivity;
import com.dallarel.app.module.profile.OtherProfile2Activity;
import com.dallarel.app.module.search.SearchLiveRecordActivity;
import com.dallarel.app.module.search.SearchTourListActivity;
import com.dallarel.app.module.setting.RecommendedUserAcitivity;
import com.dallarel.app.module.webview.SimpleWebviewZLS;
import com.dallarel.app.notification.NotificationProxy;
import com.dallarel.app.notification.DallarelMessage;
import com.dallarel.config.ApiConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallarel.util.UmengUtil;
import com.dallarel.util.api.APIUtil;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.debug.Dbg.SCOPE;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

/**
 * 点击Notification的响应广播
 *
 */
public class NotificationClickReceiver extends BroadcastReceiver implements INotificationConstants {

	@Override
	public void onReceive(Context context, Intent argIntent) {
		String action = argIntent.getAction();
		
		if ("com.dallarel.activity.notificationclick".equals(action)) {
			Dbg.log(SCOPE.NOTIFICATION, "notification clicked");
			Parcelable obj = null;
			// The cast below assumes this extra is a DallarelMessage; any other Parcelable type
			// would throw ClassCastException.
			obj = argIntent.getParcelableExtra("dallarel_message");
			if (obj != null) {
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				
				DallarelMessage msg = (DallarelMessage)obj;
				String customMsg = msg.getCustom();

				NotificationProxy notificationProxy = null;
				try {
					// Gson gives null for a null or empty custom string and throws on malformed
					// JSON; both cases stop here without opening a screen.
					notificationProxy = gson.fromJson(customMsg,NotificationProxy.class);
					if(notificationProxy==null)
						return;
				} catch (Exception e) {
					log(e.getMessage());
					return;
				}

				String type = notificationProxy.getType();
				// The type is counted before dispatch, so types that later return early, such as
				// test or unknown ones, are still recorded.
				UmengUtil.stat(context, type);
				
				Intent intent = new Intent();
				intent.putExtra("from", "service");
				// setFlags replaces all earlier flags, then NEW_TASK is added; a receiver's
				// context is not an Activity, so starting an activity from it needs NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Class<?> cls;

				// Besides opening the mail list, newMail rebroadcasts the obj's
				// "key=value&key=value" pairs as string extras, e.g. "uid=5&name=a" gives extras
				// uid "5" and name "a".
				if (type.equals("newMail")) {
					cls = PriMailListActivity.class;
					intent.setClass(context, cls);
					if (notificationProxy.getObj() instanceof String) {
						String obj1 = notificationProxy.getObj();
						String[] data = obj1.split("&");
						if (data != null) {
							Intent toChat = new Intent();
							toChat.setAction("com.dallarel.action.1on1newmail");
							for (int i = 0; i < data.length; i++) {
								String[] info = data[i].split("=");
								toChat.putExtra(info[0], info[1]);
							}
							context.sendBroadcast(toChat);
						}
					}
				}else if(type.equals("newCmt")){
					// MessageActivity page index by type: newCmt and newAt open page 0, msgNotify
					// page 1, msgLike page 2.
					cls = MessageActivity.class;
					intent.putExtra("type", "comment");
					intent.putExtra("page", 0);
					intent.setClass(context,cls);
				}else if(type.equals("newAt")){
					cls = MessageActivity.class;
					intent.putExtra("type", "comment");
					// 默认去评论页
					intent.putExtra("page", 0);
					intent.setClass(context,cls);
				}else if(type.equals("msgLike")){
					cls = MessageActivity.class;
					intent.putExtra("type", "comment");
					intent.putExtra("page", 2);
					intent.setClass(context,cls);
				}else if(type.equals("msgNotify")){
					cls = MessageActivity.class;
					intent.putExtra("type", "comment");
					intent.putExtra("page", 1);
					intent.setClass(context,cls);
				}else if(type.equals("newFans")){
					// newFans opens page 1 but, unlike the other message types, sends no "type"
					// extra.
					cls = MessageActivity.class;
					String action1 = notificationProxy.getAction();
					if("follow".equals(action1))
					{
					}
					intent.putExtra("page", 1);
					intent.setClass(context,cls);
				}else if(type.equals("syncTour")){
					String action1=notificationProxy.getAction();
					// syncTour opens the mail list unless the action is "invite", which switches
					// to the invitation list.
					cls = PriMailListActivity.class;
					
					if ("invite".equals(action1)) {
						cls = TripInvitationListActivity.class;
						
						// A userAction extra on the incoming broadcast marks a tap on a
						// notification button. The request is sent, the notification is cleared
						// and the method returns without opening a screen. Missing ids default to
						// -1 and messageType to 0.
						String userAction = argIntent.getStringExtra("userAction");
						if(userAction !=null){
							long tourId = argIntent.getLongExtra("tourId", -1L);
							long messageId = argIntent.getLongExtra("messageId", -1L);
							int messageType = argIntent.getIntExtra("messageType", 0);
							if(userAction.equals("agree")){
								joinTeam(messageId,messageType,tourId);
							}else if(userAction.equals("decline")){
								rejectInvitation(messageId,messageType,tourId);
							}
							
							TornerexNotificationManager.getInstance(context).clearNotify(200);
							return;
						}
						
					}
					intent.setClass(context, cls);
				}else if(type.equals("note")){
					// When MainActivity is alive, a note opens nothing; otherwise MainActivity
					// starts with type 2.
					if(MainActivity.isAlive()) 
						return;
					cls = MainActivity.class;
					intent.putExtra("type", 2);
					intent.setClass(context, cls);
				}else if(type.equals("url")){
					String url = notificationProxy.getObj();		
					// No class is set, so the system chooses a handler for the URL after
					// APIUtil.addTokenVCVDInfoForOut has rewritten it.
					url =  APIUtil.addTokenVCVDInfoForOut(url);
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
				}else if(type.equals("urlin")){
					String url = notificationProxy.getObj();		
					// urlin hands the obj URL to the in-app web view unchanged.
					cls = SimpleWebviewZLS.class;
					intent.putExtra("url",url);
					intent.setClass(context, cls);
				}else if(type.equals("openEvent")){
					cls = SimpleWebviewZLS.class;
					// openEvent ignores obj and always loads URLConstant.URL_ACTIVITY after
					// passing it through APIUtil.addTokenVCVDInfo.
					String url = URLConstant.URL_ACTIVITY;
					url = APIUtil.addTokenVCVDInfo(url);
					intent.putExtra("url",url);
					intent.setClass(context, cls);
				}else if(type.equals("openTour")){
					cls = FullTourNewActivity.class;
					String info = notificationProxy.getObj();
					// obj holds comma-separated key=value pairs: id becomes tourId, recid becomes
					// id, tourTitle is copied as a string, and other keys are ignored. E.g.
					// "id=12,tourTitle=Alps" gives tourId 12 and tourTitle "Alps"; idType is
					// always 1.
					String[] infos = parse(info);
					String[] keyValue = null;
					for(int i = 0; i < infos.length; i++) {
						keyValue = infos[i].split("=");
						if(keyValue[0].equals("id")) {
							intent.putExtra("tourId", Long.valueOf(keyValue[1]));
						} else if(keyValue[0].equals("tourTitle")) {
							intent.putExtra(keyValue[0], keyValue[1]);
						}else if(keyValue[0].equals("recid")){
							intent.putExtra("id",Long.valueOf(keyValue[1]));
						}
					}
					intent.putExtra("idType", 1);
					intent.setClass(context, cls);
				}else if(type.equals("oRcoF")){
					cls = RecommendedUserAcitivity.class;
					intent.setClass(context, cls);
				}else if(type.equals("oUPf")){
					String info = notificationProxy.getObj();
					// Only the part after '=' is used; the key is ignored, so "uid=42" opens
					// profile id 42.
					String[] keyValue = info.split("=");
					intent.putExtra("id", Long.parseLong(keyValue[1]));
					cls = OtherProfile2Activity.class;
					intent.setClass(context, cls);
				}else if(type.equals("oMePf")){
					// oMePf reuses MainActivity with type 3, where note uses type 2.
					intent.putExtra("type", 3);
					cls = MainActivity.class;
					intent.setClass(context, cls);
				}else if(type.equals("TripLs")){
					cls = SearchTourListActivity.class;
					// TripLs, UsrLs and PicLs share one format, "key=number". A null obj or one
					// without '=' opens nothing, and name is always sent empty. E.g. "sid=7" gives
					// searchId 7.
					String info = notificationProxy.getObj();
					if(info == null)
						return;
					String[] keyValue = info.split("=");
					if(keyValue==null || keyValue.length<=1)
						return;
					intent.putExtra("searchId", Long.valueOf(keyValue[1]));
					intent.putExtra("name", "");
					intent.setClass(context, cls);
				}else if(type.equals("UsrLs")){
					cls = SearchUserListActivity.class;
					String info = notificationProxy.getObj();
					if(info == null)
						return;
					String[] keyValue = info.split("=");
					if(keyValue==null || keyValue.length<=1)
						return;
					intent.putExtra("searchId", Long.valueOf(keyValue[1]));
					intent.putExtra("name", "");
					intent.setClass(context, cls);
				}else if(type.equals("PicLs")){
					cls = SearchLiveRecordActivity.class;
					String info = notificationProxy.getObj();
					if(info == null)
						return;
					String[] keyValue = info.split("=");
					if(keyValue==null || keyValue.length<=1)
						return;
					intent.putExtra("searchId", Long.valueOf(keyValue[1]));
					intent.putExtra("name", "");
					intent.setClass(context, cls);
				}else if(type.equals("openTdGis")){
					String info = notificationProxy.getObj();
					if(info == null)
						return;
					String[] keyValue = info.split("=");
					if(keyValue==null || keyValue.length<=1)
						return;
					// This intent comes from ModuleFactory, so the shared intent's flags and
					// "from" extra are not used on this path.
					context.startActivity(ModuleFactory.getInstance().buildLocalityPushIntent(context, Long.valueOf(keyValue[1]), null));
					return;
				}else if(type.equals("openSpotGis")){
					String info = notificationProxy.getObj();
                    if (info == null)
                        return;
                    String[] keyValue = info.split("=");
                    if (keyValue == null || keyValue.length <= 1)
                        return;
                    // Same "key=number" format and early returns as openTdGis, with a scenery
                    // intent in place of a locality intent.
                    context.startActivity(ModuleFactory.getInstance().buildSceneryPushIntent(context,
                            Long.valueOf(keyValue[1]), null));
                    return;
                }else if ("openTag".equals(type)) {
                    String info = notificationProxy.getObj();
                    if (info == null) {
                        return;
                    }
                    // Pairs are split on '&'; keys that are missing keep their defaults. E.g.
                    // "tagId=9&sort=2" gives tagId 9, tagType 0, itemId 0, sort 2.
                    String[] keyValueArray = info.split("&");
                    long tagId = 0;
                    int tagType = 0; // 默认为0
                    long itemId = 0;
                    int sort = -1;
                    if (keyValueArray != null) {
                        for (int i = 0; i < keyValueArray.length; ++i) {
                            String keyValue[] = keyValueArray[i].split("=");
                            if ("tagId".equals(keyValue[0])) {
                                tagId = Long.valueOf(keyValue[1]);
                            } else if ("tagType".equals(keyValue[0])) {
                                tagType = Integer.valueOf(keyValue[1]);
                            } else if ("itemId".equals(keyValue[0])) {
                                itemId = Long.valueOf(keyValue[1]);
                            } else if ("sort".equals(keyValue[0])) {
                                sort = Integer.valueOf(keyValue[1]);
                            }
                        }
                    }
                    Intent tagIntent = ModuleFactory.buildTagHomeIntent(context, null, tagType, tagId, itemId, sort);
                    // Only the "from" extra is copied onto the factory intent; the shared intent's
                    // flags are not applied.
                    context.startActivity(tagIntent.putExtra("from", "service"));
					return;
				}else if("openSticker".equals(type)){
				    cls = StickerMainActivity.class;
					String info = notificationProxy.getObj();
                    if (info == null) {
                        return;
                    }
                    String[] keyValueArray = info.split("&");
                    if (keyValueArray != null) {
                        for (int i = 0; i < keyValueArray.length; ++i) {
                            String keyValue[] = keyValueArray[i].split("=");
                            // Every pair becomes a long extra under its own key, so a value that
                            // is not a number throws NumberFormatException here.
                            intent.putExtra(keyValue[0], Long.valueOf(keyValue[1]));
                        }
                    }

                    intent.setClass(context, cls);
                    intent.putExtra("from", "service");
				}else if("test".equals(type)){
					// test notifications are only logged and open nothing.
					Dbg.log(SCOPE.NOTIFICATION, notificationProxy.getAlert());
					return;
				}else if(!"newGlory".equals(type)){
					// unknown notification types are ignored
					return;
				}else{
					// Only newGlory reaches this branch.
					cls = GloryActivity.class;
					intent.setClass(context, cls);
				}
				// Single launch point for every branch that set a class or a VIEW action on the
				// shared intent.
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Sends an accepting join request on a new thread so onReceive returns at once. Each call
	 * creates a fresh model, and nothing waits for the outcome or reports it.
	 */
	private void joinTeam(final long messageId,final int messageType,final long tourId) {
		new Thread() {
			@Override
			public void run() {
				MyTripInvitationMessageModel mModel = new MyTripInvitationMessageModel(null, 20);
				mModel.processJoinRequest(messageId,messageType,tourId,true);
			}
		}.start();
	}
	/**
	 * Mirrors joinTeam but passes false, which declines the invitation.
	 */
	private void rejectInvitation(final long messageId,final int messageType,final long tourId) {
		new Thread() {
			@Override
			public void run() {
				MyTripInvitationMessageModel mModel = new MyTripInvitationMessageModel(null, 20);
				mModel.processJoinRequest(messageId,messageType,tourId,false);
			}
		}.start();
	}
	/**
	 * Receives JSON parse failure messages and logs them under the notification scope.
	 */
	private void log(String msg) {
		Dbg.log(SCOPE.NOTIFICATION, msg, false);
	}
	
    /**
     * A null input gives an empty array, so the openTour loop runs zero times. Text without a
     * comma gives a single element, and "a,b" gives ["a","b"].
     */
    private String[] parse(String info) {
        if (info == null) {
            return new String[0];
        }

        if (info.indexOf(",") == -1) {
            return new String[] {info};
        }
        return info.split(",");
    }
	

}
