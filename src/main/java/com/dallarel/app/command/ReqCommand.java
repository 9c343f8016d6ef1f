/*
 * Defines the integer request ids used for the client's API calls and maps each id to the gateway
 * address it is sent to. Ids are grouped into numeric bands, and each band's base constant works
 * as an exclusive lower bound. getGatewayById tests an id against those bases from the highest
 * down and returns the address of the first band the id exceeds, with a few ids matched exactly
 * before the lower bands. isGetUploadConn separately flags the single id that needs an upload
 * connection. The class keeps no state: the fields are static final ints and both methods are
 * static and read only their argument and ApiConfig fields.
 */
package com.dallarel.app.command;

import com.dallarel.config.ApiConfig;

/**
 * Holds only static constants and static methods, so callers use it without creating an instance.
 */
public class ReqCommand {
    
    /**
     * No branch of getGatewayById tests this base, so 0, like every id of 1000 or below, falls
     * through to the final else and gets ApiConfig.API_ADDR.
     */
    public static final int REQ_FORM_ACTION_BASE = 0;
    /**
     * Ids 1001 to 2000 route to API_ADDR_R; 1000 itself is not greater than this base and so goes
     * to API_ADDR. For example, REQ_GET_DESTINATION_RECORDS (1001) exceeds 1000 but not 2000, so
     * it lands here.
     */
    public static final int REQ_TD_ACTION_BASE = 1000;
    /**
     * Ids 2001 to 3000 route to API_ADDR_T_BS, for example REQ_SEARCH_ALL (2100) and the 2090–2092
     * sticker and tag list ids.
     */
    public static final int REQ_SEARCH_ACTION_BASE = 2000;
    /**
     * Ids 3001 to 4000 route to API_TOUR, except 3019, 3020 and 3021, which are matched exactly
     * earlier in getGatewayById and sent to the QR code addresses.
     */
    public static final int REQ_TOUR_ACTION_BASE = 3000;
    /**
     * Ids 30001 to 31000 route to API_ADDR_PASSPORT, for example REQ_GET_USER_COUNTRY_LIST
     * (30005). This test sits below the exact-match checks but above the discover band, so 30000
     * itself goes to API_DISCOVER.
     */
    public static final int REQ_PASSPORT_ACTION = 30000;

    public static final int REQ_BATCH_RECORD = 11002;

    /**
     * The only id for which isGetUploadConn returns true. Its gateway is API_ADDR_ADDREC because
     * 11001 is greater than REQ_ADDREC_ACTION (11000) and not greater than REQ_FEED_ACTION.
     */
    public static final int REQ_ADD_RECORD = 11001;

    /**
     * Ids 12001 to 13000 route to API_ADDR_FEED, for example REQ_GET_MY_FEEDS through
     * REQ_UPDATE_MY_FEEDS (12001–12003).
     */
    public static final int REQ_FEED_ACTION = 12000;

    /**
     * Ids 13001 to 14000 route to API_ADDR_UPNUM, for example REQ_GET_MY_UPDATE_STATUS (13001).
     */
    public static final int REQ_UPNUM_ACTION = 13000;

    /**
     * Ids 11001 to 12000 route to API_ADDR_ADDREC; that covers both REQ_ADD_RECORD and
     * REQ_BATCH_RECORD.
     */
    public static final int REQ_ADDREC_ACTION = 11000;

    /**
     * Ids 10001 to 11000 route to API_ADDR_PLAZA, including the plaza item ids (10001–10004) and
     * grid ids (10005–10007).
     */
    public static final int REQ_PLAZA_ACTION = 10000;

    /**
     * Ids 9001 to 10000 route to API_LOGIN_ADDRESS, which covers registration, platform binding,
     * REQ_VERIFY_EMAIL and REQ_SET_EMAIL (9014, 9015) and REQ_GET_SUPPORT_PHONE_CODE (9016).
     */
    public static final int REQ_ACCOUNT_ACTION = 9000;

    /**
     * Ids 8001 to 9000 route to API_CMT_ADDRESS.
     */
    public static final int REQ_CMT_ACTION_BASE = 8000;

    /**
     * The thread and reply ids 8001–8006 all exceed REQ_CMT_ACTION_BASE and stay under 9000, so
     * every one of them goes to API_CMT_ADDRESS.
     */
    public static final int REQ_GET_COMMENTS_THREAD = 8001;
    public static final int REQ_MORE_COMMENTS_THREAD = 8002;
    public static final int REQ_UPDATE_COMMENTS_THREAD = 8003;
    public static final int REQ_GET_COMMENTS_REPLY = 8004;
    public static final int REQ_MORE_COMMENTS_REPLY = 8005;
    public static final int REQ_UPDATE_COMMENTS_REPLY = 8006;

    /**
     * Ids 7001 to 8000 route to API_ADDR_LOCATION, for example REQ_USER_LOCATION (7001).
     */
    public static final int REQ_LOCATION_ACTION = 7000;

    /**
     * Ids 6001 to 7000 route to API_ADDR_S, for example REQ_TELL_FRIEND (6001).
     */
    public static final int REQ_SHARE_ACTION = 6000;

    /**
     * No branch tests 5000. REQ_GET_FOOT_PRINT (5001) therefore exceeds REQ_ITEM_ACTION without
     * exceeding REQ_SHARE_ACTION, and it routes to API_ADDR_ITEM.
     */
    public static final int REQ_GET_FOOT_PRINT_ACTION = 5000;

    /**
     * Ids 4001 to 6000 route to API_ADDR_ITEM, for example REQ_GET_RECORD_DETAIL (4001),
     * REQ_GET_TOUR_SIMPLE (4002) and REQ_GET_WANTGO_SIMPLE (4003).
     */
    public static final int REQ_ITEM_ACTION = 4000;

    public static final int REQ_GET_RECORD_DETAIL = 4001;

    /**
     * Small ids such as this 64 fall in no band, so getGatewayById sends them to API_ADDR through
     * its final else.
     */
    public static final int REQ_COMMENT_TOUR = 64;
    
    /**
     * 48006 exceeds the article base (48000) and stays below 49000, so it routes to API_ARTICLE.
     */
    public static final int REQ_CHECK_OFFLINE_ARTICLE = 48006;

    public static final int REQ_SHARE_COMPLETE = 61;

    public static final int REQ_LIKE_RECORD = 60;

    public static final int REQ_LIKE_TOUR = 59;

    public static final int REQ_DELETE_RECORD = 201;

    public static final int REQ_EDIT_RECORD = 200;

    public static final int REQ_COMMENT_RECORD = 65;

    public static final int REQ_COMMENT_DESTINATION = 66;

    public static final int REQ_COMMENT_DISCOVER_SCENERY = 67;
    
    public static final int REQ_COMMENT_PGC = 68;

    public static final int REQ_LIKE_DESTINATION = 57;

    public static final int REQ_DELETE_TOUR = 56;
    
    public static final int REQ_DELETE_COMMENTS = 58;

    public static final int REQ_GET_DESTINATION_RECORDS = 1001;

    public static final int REQ_GET_SEARCH_TOUR_LIST = 2010;

    public static final int REQ_MORE_SEARCH_TOUR_LIST = 2011;

    public static final int REQ_UPDATE_SEARCH_TOUR_LIST = 2012;

    public static final int REQ_GET_SEARCH_RECORD_LIST = 2013;

    public static final int REQ_MORE_SEARCH_RECORD_LIST = 2014;

    public static final int REQ_UPDATE_SEARCH_RECORD_LIST = 2015;

    public static final int REQ_UPDATE_SEARCH_USER_LIST = 2016;

    public static final int REQ_UPDATE_SEARCH_USER_LIST_MORE = 2017;
    
    public static final int REQ_SEARCH_LOCALITY = 2020;
    
    public static final int REQ_MORE_SEARCH_LOCALITY = 2022;
    
    public static final int REQ_UPDATE_SEARCH_LOCALITY = 2021;
    
    public static final int REQ_GET_SEARCH_DISCOVER = 2023; 
    
    public static final int REQ_UPDATE_SEARCH_DISCOVER = 2024; 
    
    public static final int REQ_MORE_SEARCH_DISCOVER = 2025;

    public static final int REQ_SEARCH_FANS = 2026;

    public static final int REQ_MORE_SEARCH_FANS = 2027;

    public static final int REQ_GET_DEST_HOMEPAGE = 1003;

    public static final int REQ_GET_DEST_TOUR_LIST = 1004;
    
    /**
     * The discover record and tour list ids 20021–20024 exceed REQ_DISCOVER_ACTION and stay below
     * 30000, so they route to API_DISCOVER.
     */
    public static final int REQ_GET_DISCOVER_SCENERY_RECORD_LIST = 20021;
    
    public static final int REQ_GET_DISCOVER_LOCALITY_RECORD_LIST = 20022;
    
    public static final int REQ_GET_DISCOVER_SCENERY_TOUR_LIST = 20023;
    
    public static final int REQ_GET_DISCOVER_LOCALITY_TOUR_LIST = 20024;

    public static final int REQ_TELL_FRIEND = 6001;

    public static final int REQ_USER_LOCATION = 7001;
    
    public static final int REQ_GET_DISCOVER_CITY_LIST = 20006;
    
    public static final int REQ_GET_DISCOVER_SCENERY_LIST = 20007;

    /**
     * 303 is below every band and is not one of the exact matches, so it uses API_ADDR.
     */
    public static final int REQ_GET_PASSPORT_COUNTRY = 303;
    
    public static final int REQ_GET_USER_LIST = 320;

    public static final int REQ_GET_MESSAGE = 321;

    public static final int REQ_MORE_MESSAGE = 323;
    
    public static final int REQ_UPDATE_MESSAGE = 322;

    public static final int REQ_GET_RECORDPROPERTY = 63;

    public static final int REQ_GET_TOURHEAD = 61;

    public static final int REQ_GET_TOURRECMTIME = 62;
    
    public static final int REQ_GET_USERMAP = 345;

    /*我的游记时间轴*/
    public static final int REQ_GET_MY_TOURS = 3008;

    public static final int REQ_GET_USER_TOURS = 3010;
    
    /**
     * 32003 exceeds REQ_GET_EVENT_ACTION_BASE (32000) and stays below 40000, so it routes to
     * API_GET_EVENT_LIST.
     */
    public static final int REQ_MORE_EVENT_LIST = 32003;
    
    /**
     * Ids 32001 to 40000 route to API_GET_EVENT_LIST.
     */
    public static final int REQ_GET_EVENT_ACTION_BASE = 32000;

    public static final int REQ_GET_EVENT_LIST = 32001;

    public static final int REQ_UPDATE_EVENT_LIST = 32002;

    /**
     * 42002 exceeds REQ_GET_STICKER_BASE (42000) and stays under 43000, so it routes to
     * API_GET_STICKER_ADDRESS and not to the event list address.
     */
    public static final int REQ_GET_EVENT_TAG_HOME = 42002 ;

    public static final int REQ_MORE_MY_TOURS = 3009;

    public static final int REQ_MORE_USER_TOURS = 3011;

    /*小组时间轴*/
    public static final int REQ_GET_TOUR_ITINERARY = 3014;
    
    public static final int REQ_GET_TEAM_MEMBERS= 3001;

    /*小组管理相关接口*/
    public static final int REQ_GET_HINT_TEAM_MEMBERS = 3002;
    
    public static final int REQ_GET_HINT_TEAM_MEMBERS_MORE = 3016;
    
    public static final int REQ_PROCESS_JOIN= 3003;

    public static final int REQ_ADD_MEMBERS = 3004;

    public static final int REQ_REMOVE_TEAM_MEMBERS = 3005;

    public static final int REQ_JOIN_TEAM = 3006;

    public static final int REQ_LEAVE_TEAM = 3007;

    public static final int REQ_EDIT_TOUR_ISTEAM = 3017;
    
    
    public static final int REQ_GET_ITINERARY= 3018;
    
    public static final int REQ_PROCESS_INVITE_REQUEST= 3013;
   
    //编辑游记+发新游记,更新游记内容
    public static final int REQ_EDIT_TOUR= 3012;
    
    public static final int REQ_GET_HOT_CATEGORIES = 1014;

    public static final int REQ_UPDATE_HOT_CATEGORIES = 1016;
    
    public static final int REQ_GET_TD_LIST_CAT = 1012;

    public static final int REQ_UPDATE_TD_LIST_CAT = 1013;
    
    public static final int REQ_GET_ALL_CATEGORIES = 1015;

    public static final int REQ_UPDATE_ALL_CATEGORIES = 1017;
    
    public static final int REQ_GET_TD_LIST_IN_CATEGORY = 1018;

    public static final int REQ_UPDATE_TD_LIST_IN_CATEGORY = 1019;
    
    /**
     * 49002 exceeds REQ_INTEREST_BASE (49000), so it routes to API_BASE_INTEREST.
     */
    public static final int REQ_SUBSCRIBE_INTEREST = 49002;

    /**
     * 20050 falls in the discover band (20001–30000).
     */
    public static final int REQ_RATE_PLACE = 20050;

    public static final int REQ_GET_VISIT_USER_LIST = 20041;

    public static final int REQ_GET_WANT_USER_LIST = 20042;

    public static final int REQ_GET_PLAZA_ITEMS = 10002;
    
    //首页grid 
    public static final int REQ_GET_PLAZA_GRID = 10005;
    
    public static final int REQ_MORE_PLAZA_GRID = 10006; 
    
    public static final int REQ_UPDATE_PLAZA_GRID = 10007; 


    public static final int REQ_MORE_PLAZA_ITEMS = 10001;
    
    public static final int REQ_UPDATE_PLAZA_ITEMS = 10003;
    
    public static final int REQ_GET_PLAZA_TAGS = 10004;
    
    public static final int REQ_UPDATE_DEST_TOUR_LIST = 1006;
    
    public static final int REQ_MORE_DEST_TOUR_LIST = 1005;

    public static final int REQ_UPDATE_DEST_TOURS = 1011;

    public static final int REQ_GET_DEST_TOURS = 1007;

    public static final int REQ_MORE_DEST_TOURS = 1008;

    public static final int REQ_MORE_DESTINATION_RECORDS = 1002;

    /**
     * Still routed like any other id: 2001 exceeds 2000 and goes to API_ADDR_T_BS.
     */
    @Deprecated
    public static final int REQ_SEARCH_DEST = 2001;

    public static final int REQ_MORE_SEARCH_DEST = 2002;

    public static final int REQ_SEARCH_TOUR = 2003;

    public static final int REQ_MORE_SEARCH_TOUR = 2004;

    public static final int REQ_SEARCH_HINT_V4 = 2005;

    public static final int REQ_REQUEST_HINT = 2006;

    public static final int REQ_SEARCH_TAG = 2007;

    public static final int REQ_GET_TAGS_BY_TEXT = 2050;
    
	public static final int REQ_SEARCH_TOUR_HINT = 2060;

	public static final int REQ_SEARCH_USER_HINT = 2070;

    public static final int REQ_SEARCH_USER = 72;

    public static final int REQ_MORE_SEARCH_USER = 73;
    
    /**
     * Each sticker constant shares its value with a tag constant on the next lines (2090, 2092,
     * 2091), so code that switches on the id cannot tell the two names apart.
     */
    public static final int REQ_GET_STICKER_LIST= 2090;
    public static final int REQ_GET_TAG_LIST= 2090;
    public static final int REQ_MORE_STICKER_LIST= 2092;
    public static final int REQ_MORE_TAG_LIST= 2092;
    
    public static final int REQ_UPDATE_STICKER_LIST= 2091;
    public static final int REQ_UPDATE_TAG_LIST= 2091;
	
	public static final int REQ_SEARCH_TAG_ALL= 2031;

    public static final int REQ_GET_NEARBY_DEST = 1009;

    public static final int REQ_MORE_NEARBY_DEST = 1010;

    public static final int REQ_CHK_USERNAME = 9003;

    public static final int REQ_CHK_NICKNAME = 9004;

    public static final int REQ_USER_REGISTER = 9001;

    public static final int REQ_USER_LOGIN = 9002;

    public static final int REQ_PLATFORM_ACCOUNT_LOGIN = 9005;

    public static final int REQ_BIND_PLATFORM = 9006;

    public static final int REQ_UNBIND_PLATFORM = 9007;

    public static final int REQ_PLATFORM_REGISTER_ACCOUNT = 9008;

    public static final int REQ_PLATFORM_BIND_ACCOUNT = 9009;

    public static final int REQ_PLATFORM_MOBILE_GETCODE = 9010;

    public static final int REQ_PLATFORM_MOBILE_BIND = 9011;

    public static final int REQ_PLATFORM_MOBILE_CHECKMOBILE = 9012;

    public static final int REQ_PLATFORM_WEIXIN_GET_ACCESS_TOKEN = 9013;

    public static final int REQ_SEND_MY_MAILS = 25;

    public static final int REQ_UPLOAD_MY_AVATAR = 101;

    public static final int REQ_DEL_MY_SYS_NOTIFICATION = 33;

    public static final int REQ_GET_PUSH_PREFERENCE = 10;

    public static final int REQ_SET_PUSH_PREFERENCE = 11;

    public static final int REQ_SET_FOLLOW_RECORD_PUSH = 301;

    public static final int REQ_BLACK_USER = 104;

    public static final int REQ_AUTO_LOGIN = 5;

    /**
     * Ids 17001 to 19000 route to API_PUSH, for example REQ_PUSH_TEST (17001).
     */
    public static final int REQ_PUSH_ACTION = 17000;

    public static final int REQ_PUSH_TEST = 17001;

    public static final int REQ_DEL_MY_MAIL_THREADS = 28;

    public static final int REQ_GET_MY_SYS_NOTIFICATION = 31;

    public static final int REQ_EDIT_TOURCOVER = 304;

    public static final int REQ_MORE_MY_SYS_NOTIFICATION = 32;
    
    /**
     * 用户黑名单
     */
    public static final int REQ_GET_USER_BLACK_LIST = 309;
    public static final int REQ_MORE_USER_BLACK_LIST = 310;
    public static final int REQ_UPDATE_USER_BLACK_LIST = 311;

    /**
     * 游记评论
     */
    public static final int REQ_GET_PIC_EXIF = 41001;
    public static final int REQ_GET_TOUR_COMMENTS = 305;
    public static final int REQ_MORE_TOUR_COMMENTS = 307;
    public static final int REQ_UPDATE_TOUR_COMMENTS = 306;

    public static final int REQ_SET_COVER_PIC = 12;

    public static final int REQ_REMOVE_FAN = 300;

    public static final int REQ_MORE_MY_MAIL_THREADS = 27;

    public static final int REQ_UNBIND_SNS = 13;

    public static final int REQ_GET_MY_MAILS = 22;

    /**
     * Ids 40001 to 42000 route to API_GET_USERMSG, which covers the message, invitation,
     * notification, sent-comment and zan groups and REQ_DELETE_MESSAGE (40010).
     */
    public static final int REQ_GET_ACTION_USERMSG_BASE = 40000;

    public static final int REQ_GET_ACTION_USERMSG_GET_MESSAGE = 40001;
    public static final int REQ_GET_ACTION_USERMSG_UPDATE_MESSAGE = 40002;
    public static final int REQ_GET_ACTION_USERMSG_MORE_MESSAGE = 40003;

    public static final int REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS = 40004;
    public static final int REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS = 40005;
    public static final int REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS = 40006;

    public static final int REQ_GET_ACTION_USERMSG_GET_NOTIFICATION = 40007;
    public static final int REQ_GET_ACTION_USERMSG_UPDATE_NOTIFICATION = 40008;
    public static final int REQ_GET_ACTION_USERMSG_MORE_NOTIFICATION = 40009;

    public static final int REQ_DELETE_MESSAGE = 40010;
    
    public static final int REQ_GET_ACTION_USERMSG_GET_SENDCMT = 40011;
    public static final int REQ_GET_ACTION_USERMSG_UPDATE_SENDCMT = 40012;
    public static final int REQ_GET_ACTION_USERMSG_MORE_SENDCMT = 40013;
    
    public static final int REQ_GET_ACTION_USERMSG_GET_ZAN = 40014;
    public static final int REQ_GET_ACTION_USERMSG_UPDATE_ZAN = 40015;
    public static final int REQ_GET_ACTION_USERMSG_MORE_ZAN = 40016;

    public static final int REQ_GET_MY_MAIL_THREADS = 26;

    public static final int REQ_GET_MY_RECOMMENDED_USER = 29;

    public static final int REQ_MORE_MY_MAILS = 23;

    public static final int REQ_MORE_MY_RECOMMENDED_USER = 30;

    public static final int REQ_GET_MY_PROFILE = 7;

    public static final int REQ_CHANGE_PROFILE = 9;

    public static final int REQ_LOGIN = 4;

    public static final int REQ_LOGOUT = 6;

    public static final int REQ_CHANGE_PASSWORD = 8;

    public static final int REQ_SHARE_RECORD = 45;

    /**
     * 13001 is in the upnum band and routes to API_ADDR_UPNUM.
     */
    public static final int REQ_GET_MY_UPDATE_STATUS = 13001;

    public static final int REQ_SHARE_TOUR = 44;

    public static final int REQ_SHARE_ARCHIVEMENT = 343;

    public static final int REQ_ADD_TOUR = 71;

    public static final int REQ_GET_MY_COVER_PICS = 16;

    public static final int REQ_MORE_MY_COVER_PICS = 17;

    public static final int REQ_GET_USERS = 52;

    public static final int REQ_MORE_USERS = 53;

    public static final int REQ_SET_USER_FOLLOW = 51;

    public static final int REQ_MORE_USER_RELATION = 50;

    public static final int REQ_GET_USER_RELATION=48;

    public static final int REQ_UPDATE_USER_RELATION=49;

    /**
     * The dynamic and friend feed ids 19001–19006 route to API_ADDR_DYNAMIC.
     */
    public static final int REQ_GET_MY_DYNAMIC = 19001;

    public static final int REQ_MORE_MY_DYNAMIC = 19002;
    
    public static final int REQ_UPDATE_MY_DYNAMIC = 19003;
    
    //好友动态
    public static final int REQ_GET_FRIENDS_FEEDS = 19004;
    public static final int REQ_MORE_FRIENDS_FEEDS = 19005;
    public static final int REQ_GET_FRIENDS_FEEDS_UPDATE = 19006;
    
    
    /**荣耀相关 */
    public static final int REQ_GET_GLORY = 31001;
    
    public static final int REQ_ADD_FEEDBACK = 70;

    public static final int REQ_SHARE_CUSTOMIZED = 103;

    public static final int REQ_GET_MY_FAV_TOURS = 18;

    public static final int REQ_MORE_MY_FAV_TOURS = 19;

    public static final int REQ_AT_SOMEBODY = 102;

    public static final int REQ_DELETE_THREAD = 100;

    public static final int REQ_GET_MY_COMMENTS = 14;

    public static final int REQ_MORE_MY_COMMENTS = 15;

    public static final int REQ_COMRADE_USER = 86;

    public static final int REQ_COMRADE_USER_MORE = 87;

    /**
     * 获取足迹第一页
     */
    public static final int REQ_GET_FOOT_PRINT = 5001;
    
    //文章详情相关
    public static final int REQ_ARTICLE_BASE  = 48000;
    /**
     * Ids 48001 to 49000 route to API_ARTICLE; no branch tests a separate 48000 band.
     */
    public static final int REQ_FAV_ARTICLE  =48001;
    public static final int REQ_GET_ARTICLE_COLLECTION  =48002;
    public static final int REQ_UPDATE_ARTICLE_COLLECTION  =48003;
    public static final int REQ_MORE_ARTICLE_COLLECTION  =48004;
    public static final int REQ_GET_ARTICLE_LIST  =48005;
    public static final int REQ_GET_LOC_CATE = 48007;

    public static final int REQ_GET_HINT_ALL = 2080;
    public static final int REQ_GET_HINT_DEST_AND_USER = 2081;
    public static final int REQ_FOLLOW_OFFICIAL = 308;
    /**
     * 14002 exceeds REQ_SEND_QOS_ACTION (14000), so it goes to the hard-coded QOS address, not to
     * an ApiConfig field.
     */
    public static final int REQ_IDC_FEEDBACK = 14002;
    
    
    // Destination home page
    public static final int REQ_ADD_VISITED  = 331;
    public static final int REQ_ADD_WANTGO = 330;
    public static final int REQ_ADD_USER_COVER = 341;
    public static final int REQ_GET_MY_FAV_LOCALITY = 332;
    public static final int REQ_MORE_MY_FAV_LOCALITY = 333;
    
    public static final int REQ_GET_OFFLINE_TOUR_DETAIL = 312;
    
    //这里也有故事
    public static final int REQ_GET_STICKER_HINT =2030;
    public static final int REQ_NERYBY_USER = 84;
    public static final int REQ_NERYBY_USER_MORE = 85;
    public static final int REQ_BATCH_LIKE = 83;
    
    
    public static final int REQ_GET_TOUR_TAG_V4 = 3015;
    
    public static final int REQ_GET_TOUR_SIMPLE = 4002;
    public static final int REQ_GET_WANTGO_SIMPLE = 4003;

    /**
     * 45047 exceeds REQ_PROFILE_BASE (45000) and stays below 46000, so it routes to
     * API_GET_PROFILE.
     */
    public static final int REQ_GET_USER_PROFILE=45047;
    public static final int REQ_GET_TOUR_COVER_PICS=42;
    public static final int REQ_MORE_TOUR_COVER_PICS=43;
    public static final int REQ_LIKE_COMMENT=340;
    public static final int REQ_DEL_MY_MAILS=24;
    public static final int REQ_GET_FAV_DESTS=77;
    public static final int REQ_MORE_FAV_DESTS=78;
    public static final int REQ_COMMENT_STICKER=361;
    

    /**
     * Ids 19001 to 20000 route to API_ADDR_DYNAMIC.
     */
    public static final int REQ_DYNAMIC_ACTION = 19000;
    public static final int REQ_GET_SNS_STATUS=79;
    /**
     * The trip and picture glory ids 31001–31007 route to API_GET_GLORY.
     */
    public static final int REQ_UPDATE_TRIP_GLORY=31004;
    public static final int REQ_GET_TRIP_GLORY=31002;
    public static final int REQ_MORE_TRIP_GLORY=31003;
    //个性签名热词
    public static final int REQ_GET_HOT_TAGS=2040;
    public static final int REQ_GET_CONTENT_HINT=76;
    public static final int REQ_GET_USER_HINT=75;
    
    //网络举报相关命令
    public static final int REQ_REPORT_ACTION = 15000;
    /**
     * The abuse ids 15001–15004 exceed the report base (15000) and route to API_ADDR_REPORT.
     */
    public static final int REQ_ABUSE_COMMENT = 15001;
    public static final int REQ_ABUSE_USER = 15002;
    public static final int REQ_ABUSE_RECORD = 15003;
    public static final int REQ_ABUSE_STICKER = 15004;
    
    /**
     * Ids 14001 to 15000 route to a literal address written inside getGatewayById rather than to
     * an ApiConfig field.
     */
    public static final int REQ_SEND_QOS_ACTION = 14000;
    public static final int REQ_SEND_QOS = 14001;

    // Login/Register related reqs
    public static final int REQ_GET_SUPPORT_PHONE_CODE = 9016;
    
    /**
     * Ids 16001 to 17000 route to API_POI, which includes REQ_GET_DEFAULT_SCENERY and its nearby
     * variant (16004, 16005).
     */
    public static final int REQ_POI_ACTION= 16000;
    
    public static final int REQ_GET_POI_LIST= 16001;
    
    public static final int REQ_MORE_POI_LIST= 16002;
    
    public static final int REQ_ADD_NEW_POI= 16003;

    /**
     * Ids 47001 to 48000 route to API_ADDR_TAO_PRODUCT, covering the product ids (47001–47003) and
     * the collection ids (47004–47006).
     */
    public static final int REQ_PRODUCT_BASE = 47000;
    //我的收藏
    public static final int REQ_GET_MY_COLLECTION= 47004;
    
    //更新我的收藏
    public static final int REQ_UPDATE_MY_COLLECTION= 47005;
    
    //更多我的收藏
    public static final int REQ_MORE_MY_COLLECTION= 47006;
    
    public static final int REQ_VERIFY_EMAIL = 9014;
    public static final int REQ_SET_EMAIL = 9015;
    public static final int REQ_UPDATE_MY_PRODUCT= 47002;
    //我的商品
    public static final int REQ_GET_MY_PRODUCT= 47001;
    //更多我的商品
    public static final int REQ_MORE_MY_PRODUCT= 47003;
    //获取sticker
    public static final int REQ_GET_STICKER_BASE= 42000;
    
    //全部sticker
    public static final int REQ_GET_SENT_STICKER = 42010;
    public static final int REQ_UPDATE_SENT_STICKER = 42011;
    public static final int REQ_MORE_SENT_STICKER = 42012;
    
    //新版我的tag
    public static final int REQ_GET_FAV_STICKER = 42020;
    public static final int REQ_MORE_FAV_STICKER = 42022;
    public static final int REQ_UPDATE_FAV_STICKER = 42021;
    public static final int REQ_ADD_STICKER_TO_FAV = 42060;
    
    //新版简版 tag
    public static final int REQ_GET_SIMPLE_STICKER = 42030;
    public static final int REQ_MORE_SIMPLE_STICKER = 42032;
    public static final int REQ_UPDATE_SIMPLE_STICKER = 42031;
    
    //国内外Tag
    public static final int REQ_GET_STICKER_COUNTRY_HOME = 42041;
    public static final int REQ_GET_STICKER_CITY_HOME = 42042;
    public static final int REQ_GET_STICKER_SCENERY_HOME = 42043;
    public static final int REQ_GET_STICKER_HOME = 42040;
    //tag详情~
    public static final int REQ_GET_TAG_HOME = 42001;
    public static final int REQ_GET_STICKERS_BY_TAG = 42050;
    public static final int REQ_MORE_STICKERS_BY_TAG = 42052;
    public static final int REQ_UPDATE_STICKERS_BY_TAG = 42051;
    /**
     * 43004 and 43005 exceed REQ_GET_SUBSCRIBTION_BASE (43000), so they route to
     * API_GET_SUBSCRIBED_ADDRESS and not to the sticker address.
     */
    public static final int REQ_TAG_SUBSCRIPTION_ADD = 43004;
    public static final int REQ_TAG_SUBSCRIPTION_CANCEL = 43005;
    
    
    /**
     * Ids 43001 to 44000 route to API_GET_SUBSCRIBED_ADDRESS.
     */
    public static final int REQ_GET_SUBSCRIBTION_BASE = 43000;
    public static final int REQ_GET_SUBSCRIBED_TAG = 43001;
    public static final int REQ_TAG_SUBSCRIPTION_BATCH = 43006;
    public static final int REQ_GET_SUBSCRIBED_TAG_MORE = 43003;
    
    /**
     * No branch tests 41000. An id such as 41001 exceeds REQ_GET_ACTION_USERMSG_BASE and stays
     * below REQ_GET_STICKER_BASE, so it routes to API_GET_USERMSG.
     */
    public static final int REQ_GET_ITEM_BASE = 41000;
    
    //游记详情二次请求接口：
    public static final int REQ_GET_TOUR_DETAIL_FIRST = 81;
    /**
     * 49015 is in the interest band and routes to API_BASE_INTEREST.
     */
    public static final int REQ_GET_DEMO_DISPLAY_DATA = 49015;
    public static final int REQ_GET_TOUR_DETAIL_SECOND = 82;
    public static final int REQ_GET_LIKE_USERS = 36;
    public static final int REQ_MORE_LIKE_USERS = 37;
    public static final int REQ_GET_LIKE_USERS_UPDATE = 39;
    public static final int REQ_GET_TOUR_DETAIL =41;
    
    public static final int REQ_GET_SEARCH_HOT = 2028;
    
    /**
     * This constant and REQ_UPDATE_SEARCH_TOUR share 2100, so both route to API_ADDR_T_BS and
     * cannot be told apart by value.
     */
    public static final int REQ_SEARCH_ALL =	2100;

    public static final int REQ_UPDATE_SEARCH_TOUR = 2100;
    
    /**
     * 游记列表获得赞和评论总数
     */
    public static final int REQ_GET_COMMENTS = 34;
    public static final int REQ_MORE_COMMENTS = 35;
    public static final int REQ_UPDATE_COMMENTS = 335;
    
    //活动相关
    public static final int REQ_LIKE_DISCOVER_LOCALITY = 334;
    public static final int REQ_LIKE_DISCOVER_SCENERY = 335;
    public static final int REQ_VISITED_DISCOVER_LOCALITY = 338;
    public static final int REQ_VISITED_DISCOVER_SCENERY = 339;
    
    public static final int REQ_WANTGO_DISCOVER_LOCALITY = 336;
    public static final int REQ_WANTGO_DISCOVER_SCENERY = 337;
    public static final int REQ_GET_WANTGOLIST= 324;
    public static final int REQ_MORE_WANTGOLIST= 326;
    public static final int REQ_UPDATE_WANTGOLIST= 325;
    
    public static final int REQ_GET_VISITEDLIST= 327;
    public static final int REQ_MORE_VISITEDLIST= 329;
    public static final int REQ_UPDATE_VISITEDLIST= 328;
    
    /**
     * Ids 44001 to 45000 route to API_ADD_STICKER.
     */
    public static final int REQ_ADD_STICKER_BASE = 44000;
    public static final int REQ_ADD_STICKER = 44001;

    /**
     * Ids 20001 to 30000 route to API_DISCOVER.
     */
    public static final int REQ_DISCOVER_ACTION = 20000;
    
    public static final int REQ_GET_MY_FAV_RECORDS= 88;
    public static final int REQ_UPDATE_MY_FAV_RECORDS= 90;
    public static final int REQ_MORE_MY_FAV_RECORDS= 89;
    public static final int REQ_LIKE_STICKER= 360;
    
    //帖子相关
    public static final int REQ_DEL_STICKER = 46003;
    public static final int REQ_EDIT_STICKER = 46002;

    /**
     * Ids 46001 to 47000 route to API_BASE_STICKER, for example REQ_EDIT_STICKER (46002) and
     * REQ_DEL_STICKER (46003).
     */
    public static final int REQ_STICKER_BASE = 46000;
    public static final int REQ_SHARE_STICKER= 362;
    
    public static final int REQ_GET_DISCOVER_HOME = 49004;
    
    /**
     * Ids 49001 to 50000 route to API_BASE_INTEREST.
     */
    public static final int REQ_INTEREST_BASE = 49000;

    public static final int REQ_GET_INTEREST = 49001;
    
    public static final int REQ_GET_INTEREST_SUBJECTS = 49013;

    public static final int REQ_GET_INTEREST_HOME = 49012;

    public static final int REQ_GET_LOCALITY_SUBJECTS = 49014;

    public static final int REQ_GET_PLAZA = 49003;
    
    public static final int REQ_GET_FILTER_CONFIG = 50001;
    
    /**
     * Ids 50001 to 51000 route to API_GET_FILTER_CONFIG. Because the test is strict,
     * REQ_ADVERTISEMENT (51000) itself also lands here.
     */
    public static final int REQ_FILTER_BASE = 50000;
    
    public static final int REQ_GET_DISCOERY_HOT_WORDS = 2029;
    
    public static final int REQ_GET_HISTORY_SUBJECT = 49009;

    public static final int REQ_GET_PLAZA_TOURS = 49010;
    
    /**
     * These three ids are matched by equality in getGatewayById before the tour band is tested;
     * without those checks, 3019–3021 would go to API_TOUR.
     */
    public static final int REQ_QR_VERIFY= 3019;
    public static final int REQ_QR_CONFIRM= 3020;
    public static final int REQ_QR_CANCEL= 3021;
    
    /**
     * 3022 has no exact match, so it routes to API_TOUR.
     */
    public static final int REQ_BATCH_RECORD_OPERATION= 3022;

    public static final int REQ_GET_PIC_GLORY = 31005;
    public static final int REQ_UPDATE_PIC_GLORY = 31007;
    public static final int REQ_MORE_PIC_GLORY = 31006;
    
    //淘宝广告
    public static final int REQ_ADVERTISEMENT= 51000;
    /**
     * 51001 exceeds REQ_ADVERTISEMENT and routes to API_ADVERTISEMENT, as does any larger id.
     */
    public static final int REQ_AD_ADD_POINT = 51001;
    
    public static final int REQ_GET_SUBJECT_HOME = 49005;
    public static final int REQ_GET_SUBJECT_TOURS = 49006;
    public static final int REQ_GET_SUBJECT_PHOTOS = 49007;
    /**
     * 42100 and the nearby 42070–42110 ids stay under 43000, so they route to
     * API_GET_STICKER_ADDRESS.
     */
    public static final int REQ_GET_TAG_TOUR_LIST = 42100;
    public static final int REQ_GET_DISCOVER_DIR = 49008;
    public static final int REQ_GET_INTEREST_TAGS = 42090;
    public static final int REQ_GET_TAGS_BY_IDS = 42110;
    public static final int REQ_GET_STICKER_DIR = 42070;
    public static final int REQ_GET_STICKER_DIR_MORE = 42071;
    //发现目的地页
    public static final int REQ_GET_LOCALITY_HOME = 20061;
    public static final int REQ_GET_LOCALITY_UNDERING = 20060;
    public static final int REQ_GET_TAG_SCENERY_LIST = 42105;
    
    //发现景点集合页
    public static final int REQ_GET_SCENERY_CATEGORY = 20062;

    /**
     * Ids 31001 to 32000 route to API_GET_GLORY; this is the lowest band tested before the
     * exact-match checks.
     */
    public static final int REQ_GET_GLORY_ACTION_BASE = 31000;
    public static final int REQ_GET_DEFAULT_SCENERY = 16004;
    public static final int REQ_GET_DEFAULT_SCENERY_WITH_NEAR_BY=16005;
    
    //独屏启动页
    public static final int REQ_SPLASH_RECOMMAND =344;
    public static final int REQ_GET_USER_COUNTRY_LIST = 30005;
    public static final int REQ_GET_USER_CITY_LIST = 30002;
    public static final int REQ_UPDATE_USER_COUNTRY_LIST = 30006;
    public static final int REQ_UPDATE_USER_CITY_LIST = 30003;
    public static final int REQ_MORE_USER_COUNTRY_LIST = 30007;
    public static final int REQ_MORE_USER_CITY_LIST = 30004;
    /**
     * 363 is matched exactly and gets API_GET_QINIU_TOKEN_RECOMMAND; without that check it would
     * fall to API_ADDR.
     */
    public static final int REQ_GET_QINIU_TOKEN =363;
    public static final int REQ_GET_USER_PASSPORT =30001;
    /**
     * Ids 45001 to 46000 route to API_GET_PROFILE.
     */
    public static final int REQ_PROFILE_BASE = 45000;
    public static final int REQ_GET_MY_FEEDS = 12001;
    public static final int REQ_MORE_MY_FEEDS = 12002;
    public static final int REQ_UPDATE_MY_FEEDS = 12003;
    public static final int REQ_SET_USERCOVER = 69;
    
    /**
     * 38 is matched exactly and gets API_APK_UPDATE instead of the default API_ADDR.
     */
    public static final int REQ_CHK_NEW_VERSION = 38;
    
    /**
     * 2 and 3 are below every band and use API_ADDR.
     */
    public static final int REQ_GET_LIVE_RECORD_ITEMS = 2;
    public static final int REQ_MORE_LIVE_RECORD_ITEMS = 3;
    
  	/**
  	 * 30 is below every band and uses API_ADDR.
  	 */
  	public static final int REQ_GET_A_TOUR2 = 30;
  	/**
  	 * Compares only against REQ_ADD_RECORD (11001). Every other id, including the neighbouring
  	 * REQ_BATCH_RECORD (11002), returns false.
  	 */
  	public static boolean isGetUploadConn(int reqId) {
       return reqId == REQ_ADD_RECORD;
   }
	    // Ranges are checked from the highest base down, so order matters
	    public static String getGatewayById(int corde){
	        // Exactly one branch assigns this, and the final else makes sure it is set for every
	        // input.
	        String addr;
	        // Highest band first: ids above 51000 go to the advertisement address.
	        if (corde > REQ_ADVERTISEMENT) {
	        	addr=	ApiConfig.API_ADVERTISEMENT;
	        }else if (corde > REQ_FILTER_BASE) {
	        	addr=	ApiConfig.API_GET_FILTER_CONFIG;
	        }else if(corde>REQ_INTEREST_BASE){
	        	addr=	ApiConfig.API_BASE_INTEREST;
	        }else if (corde > REQ_ARTICLE_BASE) {
	        	addr=	ApiConfig.API_ARTICLE;
	        }else if (corde > REQ_PRODUCT_BASE) {
	        	addr=	ApiConfig.API_ADDR_TAO_PRODUCT;
	        }else if (corde > REQ_STICKER_BASE) {
	        	addr=	ApiConfig.API_BASE_STICKER;
	        }else if (corde > REQ_PROFILE_BASE) {
	        	addr=	ApiConfig.API_GET_PROFILE;
	        }else if (corde > REQ_ADD_STICKER_BASE) {
	        	addr=	ApiConfig.API_ADD_STICKER;
	        }else if (corde > REQ_GET_SUBSCRIBTION_BASE) {
	        	addr=	ApiConfig.API_GET_SUBSCRIBED_ADDRESS;
	        }else if (corde > REQ_GET_STICKER_BASE) {
	        	addr=	ApiConfig.API_GET_STICKER_ADDRESS;
	        }else if (corde > REQ_GET_ACTION_USERMSG_BASE) {
	        	addr=	ApiConfig.API_GET_USERMSG;
	        }else if (corde > REQ_GET_EVENT_ACTION_BASE) {
	           	addr=	ApiConfig.API_GET_EVENT_LIST;
	        }else if (corde > REQ_GET_GLORY_ACTION_BASE) {
	           	addr=	ApiConfig.API_GET_GLORY;
	        }else if (corde ==REQ_QR_VERIFY) {
	           	addr=	ApiConfig.API_QR_CODE_VERIFY;
	        }else if (corde ==REQ_QR_CONFIRM) {
	           	addr=	ApiConfig.API_QR_CODE_CONFIRM;
	        }else if (corde ==REQ_QR_CANCEL) {
	           	addr=	ApiConfig.API_QR_CODE_CANCEL;
	        }else if (corde ==REQ_SPLASH_RECOMMAND) {
	          	addr=	ApiConfig.API_SPLASH_RECOMMAND;
	        }else if (corde ==REQ_GET_QINIU_TOKEN) {
	          	addr=	ApiConfig.API_GET_QINIU_TOKEN_RECOMMAND;
	        }else if (corde ==REQ_CHK_NEW_VERSION) {
	          	addr=	ApiConfig.API_APK_UPDATE;
	        }else if (corde > REQ_PASSPORT_ACTION) {
	        	addr=	ApiConfig.API_ADDR_PASSPORT;
	        }else if (corde > REQ_DISCOVER_ACTION) {
	        	addr=	ApiConfig.API_DISCOVER;
	        }else if (corde > REQ_DYNAMIC_ACTION) {
	        	addr=	ApiConfig.API_ADDR_DYNAMIC;
	        }else if (corde > REQ_PUSH_ACTION) {
	        	addr=	ApiConfig.API_PUSH;
	        }else if (corde > REQ_POI_ACTION) {
	        	addr=	ApiConfig.API_POI;
	        }else if (corde > REQ_REPORT_ACTION) {
	        	addr=	ApiConfig.API_ADDR_REPORT;
	        }else if (corde > REQ_SEND_QOS_ACTION) {
	        	// The only address in the chain written as a literal instead of being read from
	        	// ApiConfig.
	        	addr=	"http://qos.travel-notes.example/demo27/php/qos.php";
	        }else if (corde > REQ_UPNUM_ACTION) {
	        	addr=	ApiConfig.API_ADDR_UPNUM;
	        }else	if (corde > REQ_FEED_ACTION) {
	        	addr=	ApiConfig.API_ADDR_FEED;
	        }else if ( corde > REQ_ADDREC_ACTION) {
	        	addr=	ApiConfig.API_ADDR_ADDREC;
	        }else if ( corde > REQ_PLAZA_ACTION) {
	        	addr=	ApiConfig.API_ADDR_PLAZA;
	        }else if ( corde > REQ_ACCOUNT_ACTION) {
	        	addr=	ApiConfig.API_LOGIN_ADDRESS;
	        }else if ( corde > REQ_CMT_ACTION_BASE) {
	        	addr=	ApiConfig.API_CMT_ADDRESS;
	        }else if ( corde > REQ_LOCATION_ACTION) {
	        	addr=	ApiConfig.API_ADDR_LOCATION;
	        }else if ( corde > REQ_SHARE_ACTION) {
	        	addr=	ApiConfig.API_ADDR_S;
	        }else if (corde > REQ_ITEM_ACTION) {
	        	addr=	ApiConfig.API_ADDR_ITEM;
	        }else if (corde > REQ_TOUR_ACTION_BASE) {
	        	addr=	ApiConfig.API_TOUR;
	        }else if (corde > REQ_SEARCH_ACTION_BASE) {
	        	addr=	ApiConfig.API_ADDR_T_BS;
	        }else if (corde > REQ_TD_ACTION_BASE) {
	        	addr=	ApiConfig.API_ADDR_R;
	        }else {
	        	addr=	ApiConfig.API_ADDR;
	        }
	       // Returns whatever value the chosen ApiConfig field or literal holds.
	       return addr;
       }
       
 
    
}
