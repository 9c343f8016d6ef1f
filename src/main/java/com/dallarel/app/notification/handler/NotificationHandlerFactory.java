/*
 * Chooses, from the type string a push notification carries, which NotificationHandler subclass
 * acts on it. Every call to createInstance wraps the given proxy in a new handler, so
 * notifications share no handler state. Any type not listed, including a missing one, gets the
 * private DisplayHandler, which only shows the notification and reports request code 0.
 */
package com.dallarel.app.notification.handler;

import android.content.Context;

import com.dallarel.app.notification.NotificationDisplayHandler;
import com.dallarel.app.notification.NotificationProxy;

/**
 * Picks the handler for a push notification by its type. Types without a handler of their own
 * (new mail, comments, mentions, fans, likes) are shown by NotificationDisplayHandler.
 */
public class NotificationHandlerFactory {

	public static NotificationHandler createInstance(NotificationProxy proxy) {
		String type = proxy.getType();
		// A switch on a null String throws NullPointerException, so null is turned into "" and
		// reaches the default branch.
		if (type == null) {
			type = "";
		}
		// Keys match exactly and by case: "TripLs" selects the trip list handler, while "tripls"
		// falls to the default.
		switch (type) {
		case "note":
			return new NotifyNoteHandler(proxy);
		case "msgNotify":
			return new NotifyOfficialMsgHandler(proxy);
		case "openEvent":
			return new NotifyOpenEventHandler(proxy);
		case "oMePf":
			return new NotifyOpenMyProfileHandler(proxy);
		case "oRcoF":
			return new NotifyOpenRecommendFriendsHandler(proxy);
		case "openSpotGis":
			return new NotifyOpenSpotGisHandler(proxy);
		case "openSticker":
			return new NotifyOpenStickerHandler(proxy);
		case "openTag":
			return new NotifyOpenTagHandler(proxy);
		case "openTdGis":
			return new NotifyOpenTdGisHandler(proxy);
		case "openTour":
			return new NotifyOpenTourHandler(proxy);
		case "TripLs":
			return new NotifyOpenTripListHandler(proxy);
		case "urlin":
			return new NotifyOpenUrlByWebviewHandler(proxy);
		case "url":
			return new NotifyOpenUrlHandler(proxy);
		case "UsrLs":
			return new NotifyOpenUserListHandler(proxy);
		case "oUPf":
			return new NotifyOpenUserProfileHandler(proxy);
		case "syncTour":
			return new NotifySyncTourHandler(proxy);
		case "test":
			return new NotifyTestHandler(proxy);
		default:
			return new DisplayHandler(proxy);
		}
	}

	private static class DisplayHandler extends NotificationHandler {

		DisplayHandler(NotificationProxy proxy) {
			super(proxy);
		}

		@Override
		public void handleNotification(Context context) throws Exception {
			NotificationDisplayHandler.INSTANCE.showNotification(context, mProxy);
		}

		@Override
		protected int getRequestCode() {
			return 0;
		}
	}
}
