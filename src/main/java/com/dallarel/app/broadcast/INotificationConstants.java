/*
 * Gathers the string and integer constants that notification code shares: broadcast action names,
 * keys for intent extras, type tags for incoming notifications, and numeric notification ids. It
 * holds no logic, and because it is an interface, any class implementing it can use the names
 * without qualification.
 */
package com.dallarel.app.broadcast;

public interface INotificationConstants {
	public static final String TAG = "cfg_tag";

	public static final String TYPE_KEY = "type";

	/**
	 * This action and ACTION_NOTIFICATION_CLICKED use the com.dallarel.activity prefix, while the
	 * three ACTION_ constants at the end use com.dallarel.action, so the two groups cannot be
	 * matched by one prefix.
	 */
	public static final String ACTION_NOTIFICATION_GOT = "com.dallarel.activity.notification";
	
    public static final String ACTION_NOTIFICATION_CLICKED = "com.dallarel.activity.notificationclick";

	/**
	 * Type tags mix full words, camel case and short codes, so no value can be derived from its
	 * constant name; each must be copied exactly.
	 */
	public static final String NOTIFICATION_TYPE_NOTE = "note";

	public static final String NOTIFICATION_TYPE_NEW_FANS = "newFans";

	public static final String NOTIFICATION_TYPE_NEW_MAIL = "newMail";

	public static final String NOTIFICATION_TYPE_NEW_AT = "newAt";

    public static final String NOTIFICATION_TYPE_OPEN_TOUR = "openTour";

    public static final String NOTIFICATION_TYPE_OPEN_RECORD_LIST = "PicLs";

    public static final String NOTIFICATION_TYPE_OPEN_USER_PROFILE = "oUPf";

    public static final String NOTIFICATION_TYPE_OPEN_SPOT_GIS = "openSpotGis";

    public static final String NOTIFICATION_TYPE_OPEN_TD_GIS = "openTdGis";

    public static final String NOTIFICATION_TYPE_OPEN_TD_LIST = "TdLs";

    public static final String NOTIFICATION_TYPE_OPEN_TRIP_LIST = "TripLs";

    public static final String NOTIFICATION_TYPE_OPEN_USER_LIST = "UsrLs";

    public static final String NOTIFICATION_TYPE_OPEN_EVENT = "openEvent";

    public static final String NOTIFICATION_TYPE_OPEN_URL_BY_WEBVIEW = "urlin";

    public static final String NOTIFICATION_TYPE_OPEN_MY_PROFILE = "oMePf";

    public static final String NOTIFICATION_TYPE_OPEN_RECOMMEND_FRIENDS = "oRcoF";

    public static final String NOTIFICATION_TYPE_OPEN_DESTINATION = "openDestination";

    public static final String NOTIFICATION_TYPE_SYNC_TOUR = "syncTour";

    public static final String NOTIFICATION_TYPE_OPEN_TAG = "openTag";

    public static final String NOTIFICATION_TYPE_OPEN_STICKER = "openSticker";

    public static final String NOTIFICATION_TYPE_NEW_GLOARY = "newGlory";

    public static final String NOTIFICATION_TYPE_MSG_LIKE = "msgLike";   //赞地理信到

    public static final String NOTIFICATION_TYPE_MSG_NOTIFY = "msgNotify"; //新地理信到

    public static final String NOTIFICATION_TYPE_NEW_COMMENT = "newCmt"; //新评论

    public static final String NOTIFICATION_TYPE_TEST = "test"; //推送测试

    public static final String NOTIFICATION_TYPE_URL = "url";

	public static final String NOTIF_TITLE = "旅途社区";

	/**
	 * Integer ids are not grouped by value: 30 to 36 are declared out of order, 101 and 201 to 210
	 * sit just above ID_GROUP_BASE and ID_GROUP_MSG, and 300 is ID_GROUP_SERVER_EVENT; check the
	 * whole list before adding a number to avoid a clash.
	 */
	public static final int ID_MAIL = 201;

	public static final int ID_COMMENT = 202;

	public static final int ID_JOIN_ACTION = 30;

	public static final int ID_DECLINE_ACTION = 31;

    public static final int ID_COMMENT_RECORD = 33;

    public static final int ID_FOLLOW = 34;

    public static final int ID_COMMENT_STICKER = 36;

    public static final int ID_LIKE_STICKER = 35;

    public static final int ID_LIKE_RECORD = 32;

	public static final int ID_SYNC_TOUR = 203;

	public static final int ID_AT = 204;

    public static final int ID_LIKE = 205;

    public static final int ID_OPEN_TOUR = 206;

    /**
     * These int TYPE_ constants (0 to 3) and the String TYPE_ constants below form separate sets
     * that only share a prefix, so the same name pattern can hold either an int or a String.
     */
    public static final int TYPE_SYNC_TOUR = 0;

    public static final int TYPE_FAN = 1;

    public static final int TYPE_NOTE = 2;

    public static final int TYPE_MY_PROFILE = 3;

    public static final String TYPE_COMMENT = "comment";

    public static final String TYPE_LIKE = "like";

    public static final String TYPE_EMAIL = "mail";

    public static final int ID_PUSH_TEST = 101;

    public static final int ID_GROUP_BASE = 100;

    public static final int ID_GROUP_MSG = 200;

	public static final int ID_FANS = 207;

    public static final int ID_OPEN_USER_PROFILE = 208;

    public static final int ID_STICKER = 209;

    public static final int ID_RECOMEND_FRIENDS = 210;

    public static final int ID_GROUP_SERVER_EVENT = 300; //服务器端Event类的Notification

    public static final String NOTIFICATION_MSG_TYPE_SYS = "sysMsg";

	/**
	 * Keys for intent extras, not values; they name where a target action, target class, ad click
	 * callback or extra payload is stored.
	 */
	public static final String PARAM_TARGET_ACTION = "targetAction";
	public static final String PARAM_TARGET_CLASS = "targetClass";
	public static final String PARAM_AD_CLICK_CALLBACK = "ad_click_callback";

    public static final String PARAM_EXTRA = "extra";

	public static final String ACTION_CLEAR_INBOX = "com.dallarel.action.ClearNotificationInbox";

    public static final String ACTION_CLICK_NOTIFICATION = "com.dallarel.action.notification.click";
    
    public static final String ACTION_DELETE_NOTIFICATION = "com.dallarel.action.notification.delete";

}
