/*
 * Collects the names of analytics events as public constants and sends them to Umeng through
 * MobclickAgent.onEvent using three static stat overloads. Calling code picks a constant, may
 * append ids to it or fill its %d placeholders, and passes the result with a Context. The class
 * keeps no state beyond the constants and the string arrays. The two-string overload sends a bare
 * event and also writes a Logger line, the three-string overload sends a category with a key under
 * it, and the varargs overload runs String.format on the key before sending. Which overload runs
 * is fixed at compile time by Java's resolution rules, never by the text of the key.
 */
package com.dallarel.util;

import android.content.Context;

import com.tornerex.lib.util.debug.Logger;
import com.umeng.analytics.MobclickAgent;

/*友盟的统计数据*/
public class UmengUtil {
	
	/*页面名:用户中心*/
	public static final String UMENG_MY_PROFILE = "my_profile";

	/*页面名:设置页面*/
	public static final String UMENG_USER_SETTING = "user_setting";
	
	/*事件名:tab各按钮点击事件*/
	public static String UMENG_USER_SETTING_ARRY[] = {
		"queue", "edit", "share", "save", "find", "tell",
		"exchange", "score", "update", "feed", "about", "exit", "ruser"};
	
	/*事件名:我的主页点击事件*/
	public static String UMENG_MY_PROFILE_ARRY[] = {
		"head", "bg", "recommend", "follow", "fans", "collect"};

	/*post相关事件*/

	/*导航栏普通模式*/
	public static final String UMENG_C_NORMALMODE = "v4NormalMode";
	/*导航栏分享点击*/
	public static final String UMENG_C_NORMALMODE_S = "v4NormalMode_S";
	/*导航栏编辑模式返回普通模式点击*/
	public static final String UMENG_C_NORMALMODE_C = "v4NormalMode_C";
	/*导航栏查看大图点击*/
	public static final String UMENG_C_NORMALMODE_L = "v4NormalMode_L";
	/*导航栏添加新游记点击*/
	public static final String UMENG_C_ADD_TOUR = "add_tour";
	/*导航栏编辑游记点击*/
	public static final String UMENG_C_EDIT_TOUR = "edit_tour";
	/*发布页面 - 直接*/
	public static final String UMENG_KEY_RECORD_SHARE = "share";
	/*发布页面 - 完成*/
	public static final String UMENG_KEY_UPLOAD_NOW = "upload_now";
	/*发布页面 - 选择游记*/
	public static final String UMENG_KEY_RECORD_SELECT_TOUR = "select_tour";
	/*发布页面 - 添加照片*/
	public static final String UMENG_KEY_RECORD_PHOTO = "photo";
	/*发布页面 - 录入文字*/
	public static final String UMENG_KEY_RECORD_WORD = "edit_text";
	/*发布页面 - 修改位置*/
	public static final String UMENG_KEY_RECORD_CHANGE_LOCATION = "change_location";
	/*发布页面 - 修改时间*/
	public static final String UMENG_KEY_RECORD_TIME = "edit_time";
	/*发布页面 - 修改日期*/
	public static final String UMENG_KEY_RECORD_DATE = "edit_date";
	/*发布页面 - 添加tag - 导航栏添加照片点击*/
	public static final String UMENG_KEY_TAG = "click_tag";
	/*发布页面 - 添加tag - 时区设置*/
	public static final String UMENG_KEY_TIME_ZONE = "click_time_zone";
	/*发布页面 - 添加tag - wifi直传*/
	public static final String UMENG_KEY_WIFI_UPLOAD = "wifi_upload";
	/*发布页面 - 添加tag - 保护隐私*/
	public static final String UMENG_KEY_LOCK = "click_lock";
	/*发布页面 - 添加tag - 保护隐私ON*/
	public static final String UMENG_KEY_LOCK_ON = "click_lock_on";

	/**
	 * Each String field here is a compile-time constant, so javac copies its value into every
	 * class that reads it. After changing a value, the calling classes must be recompiled, or they
	 * keep sending the old name.
	 */
	public static final String UMENG_K_FINDFRIEND = "v4FindFriend";
	/**
	 * Only the value reaches Umeng, not the field name. Renaming a field changes nothing in the
	 * reports, but editing a string moves future counts to a new event name.
	 */
	public static final String UMENG_C_FF_NEARBY = "v4Friend_n";
	public static final String UMENG_C_FF_COMMON = "v4Friend_f";

	/**
	 * The two banner values differ only in their last word. If they were made equal, taps on both
	 * sides would be counted as one event.
	 */
	public static final String UMENG_K_BANNER_LEFT = "banner_click_left";
	public static final String UMENG_K_BANNER_RIGHT = "banner_click_right";

	public static final String UMENG_K_NOTOURTITLE = "NKNoTourTitle";

	/**
	 * Group name for network type. The six values after it cover wifi, 2g, 3g, 4g, no connection
	 * and unknown, so the unknown value gives a place for any state outside the other five.
	 */
	public static final String UMENG_C_NETWORK_TYPE = "v4_network_type";
	public static final String UMENG_KEY_NETWORK_TYPE_WIFI = "v4_nt_wifi";
	public static final String UMENG_KEY_NETWORK_TYPE_2G = "v4_nt_2g";
	public static final String UMENG_KEY_NETWORK_TYPE_3G = "v4_nt_3g";
	public static final String UMENG_KEY_NETWORK_TYPE_4G = "v4_nt_4g";
	public static final String UMENG_KEY_NETWORK_TYPE_NONET = "v4_nt_no";
	public static final String UMENG_KEY_NETWORK_TYPE_UNKNOWN = "v4_nt_unknown";

	/**
	 * From here on, many names come as a group name followed by short lowercase values, such as
	 * Yes and No below. Those short values fit the key argument of stat(c, category, key), with
	 * the group name as the category.
	 */
	public static final String UMENG_C_TOUR = "NInATour";
	public static final String UMENG_C_CHANGETN = "NChangeTN";
	public static final String UMENG_C_CHANGETN_Y = "Yes";
	public static final String UMENG_C_CHANGETN_N = "No";
	public static final String UMENG_C_GALLERY = "NInGallery";
	public static final String UMENG_C_GALLERY_SAVE = "save";
	/**
	 * The value share appears under several groups, including the tell-friend group below. It can
	 * be told apart only when it is sent together with its group name as the category.
	 */
	public static final String UMENG_C_GALLERY_SHARE = "share";
	public static final String UMENG_C_MAP = "NMap";
	public static final String UMENG_C_MAP_GOOGLE = "google";
	/**
	 * Together with google above, this splits the map group into exactly two labels, so each map
	 * event sent with one of them falls in one bucket or the other.
	 */
	public static final String UMENG_C_MAP_OTHRES = "nogoogle";
	public static final String UMENG_C_TELLFRIEND = "NTellFriend";
	/**
	 * Four channel labels for the tell-friend group. Giving a new channel its own value here keeps
	 * its counts separate; reusing an existing label would merge them.
	 */
	public static final String UMENG_C_TELLFRIEND_SMS = "sms";
	public static final String UMENG_C_TELLFRIEND_EMAIL = "email";
	public static final String UMENG_C_TELLFRIEND_SHARE = "share";
	public static final String UMENG_C_TELLFRIEND_QR = "qr";
	public static final String UMENG_C_UPLOAD = "NUpload";
	public static final String UMENG_C_ADDTOUR = "NAddtour";
	public static final String UMENG_K_TOUR_CRASH = "NTC";
	public static final String UMENG_C_INPUT = "NInput";
	public static final String UMENG_C_INPUT_VOICE = "voice";
	public static final String UMENG_C_INPUT_AT = "at";
	public static final String UMENG_C_INPUT_EMOJI = "emoji";
	public static final String UMENG_C_TAKERECORD = "NTakeRecord";
	public static final String UMENG_C_TAKERECORD_TAB = "tab";
	public static final String UMENG_C_TAKERECORD_TOUR = "tour";
	public static final String UMENG_C_INMAP = "NInMap";
	public static final String UMENG_C_INMAP_DRAG = "drag";
	public static final String UMENG_C_INMAP_JP = "Jiepang";
	public static final String UMENG_C_MYTRIP = "NInMytrip";
	public static final String UMENG_C_PIC = "NPicSource";
	public static final String UMENG_C_PIC_GALLERY = "gallery";
	public static final String UMENG_C_PIC_CAMERA = "camera";
	public static final String UMENG_C_PIC_IMPORT = "import";
	public static final String UMENG_C_K_ADDTOUR_RECORD = "frecord";
	public static final String UMENG_C_K_ADDTOUR_MYTRIP = "fmytrip";
	public static final String UMENG_C_FILTER = "NFilter";

	/**
	 * The edit-mode and trip-bottom names share a v4 stem. Each trip-bottom label is the stem plus
	 * an underscore and one letter, so v4TripBottom_e and v4TripBottom_c are counted apart from
	 * each other and from the stem.
	 */
	public static final String UMENG_C_EDITMODE = "v4EditMode";
	public static final String UMENG_C_EDITMODE_E = "v4EditModeE";
	public static final String UMENG_C_EDITMODE_D = "v4EditModeD";
	public static final String UMENG_C_TRIPBOTTOM = "v4TripBottom";
	public static final String UMENG_C_TRIPBOTTOM_EDIT = "v4TripBottom_e";
	public static final String UMENG_C_TRIPBOTTOM_COMMENT = "v4TripBottom_c";
	public static final String UMENG_C_TRIPBOTTOM_LIKE = "v4TripBottom_l";
	public static final String UMENG_C_TRIPBOTTOM_SHARE = "v4TripBottom_s";
	public static final String UMENG_C_TRIPBOTTOM_ADD = "v4TripBottom_a";
	public static final String UMENG_C_TRIPBOTTOM_REFERSH = "v4TripBottom_r";
	/**
	 * The names from here carry a V420 prefix inside the value. Umeng counts on the full string,
	 * so the same tap sent with a different prefix would be reported as a different event.
	 */
	public static final String UMENG_KEY_420_PROFILE_WANTGOSETION= "V420_UserProfile_WantGoSection"; //想去,到过，地点段
	public static final String UMENG_KEY_420_PROFILE_VISITEDSETION = "V420_UesrProfile_VisitedSection";
	public static final String UMENG_KEY_420_PROFILE_TIPCONTENT =  "V420_UesrProfile_TipContent";
	public static final String UMENG_KEY_420_PROFILE_MORETIPS   = "V420_UserProfile_MoreTips";
	public static final String UMENG_KEY_420_PROFILE_WRITE_A_TIP = "V420_UserProfile_WriteATip";
	public static final String UMENG_KEY_420_PROFILE_MORE_TRIP = "V420_UserProfile_MoreTrips";
	public static final String UMENG_KEY_420_PROFILE_FAV_TRIPCONTENT = "V420_UserProfile_FavorTripContent";
	public static final String UMENG_KEY_420_PROFILE_FAV_TIPCONTENT = "V420_UserProfile_FavorTipContent";
	public static final String UMENG_KEY_420_PROFILE_FAV_TRIPMORE = "V420_UserProfile_FavorTripMore";
	public static final String UMENG_KEY_420_PROFILE_FAVTAB = "V420_UserProfile_FavouriteTab";
	public static final String UMENG_KEY_420_PROFILE_BADGEPOINTS = "V420_UserProfile_BadgePoints";
	public static final String UMENG_KEY_420_PROFILE_FOLLOW_CLICKED = "V420_UserProfile_FollowClicked";
	public static final String UMENG_KEY_420_PROFILE_PRIVATE_MSG_CLICKED = "V420_UserProfile_PrivateMsgClicked";   //透明，点击了私信
	/* OneFeed 相关 */
	public static final String UMENG_LEY_V420_ACTIVITY_PAGE_CONTENT_CLICK = "V420_ActivityPageContentClick";  	//feedpage, 点击了feed某个活动条目

	/* 贴纸相关*/
	public static final String UMENG_KEY_STICKER_SHARE 			=  "StickerShare";
	/**
	 * The sticker cell and detail names share the V420_Sticker stem, so a prefix search over the
	 * values finds the whole set.
	 */
	public static final String UMENG_KEY_420_STICKER_PIC_CLICKER= "V420_StickerCell_TipImage";
	public static final String UMENG_KEY_420_STICKER_TAG_CLICKED= "V420_StickerCell_TipTagContent";	//透明，点击了贴纸的tag
	public static final String UMENG_KEY_420_STICKER_TOUR_CLICKER="V420_StickerCell_TipFromTour";
	public static final String UMENG_KEY_420_STICKER_EDIT 		= "V420_StickerCell_TipEdit";
	public static final String UMENG_KEY_420_STICKER_ZAN 		= "V420_StickerCell_Useful";
	public static final String UMENG_KEY_420_STICKER_CMT 		= "V420_StickerCell_CommentTip";
	public static final String UMENG_KEY_420_STICKER_ADD 		= "V420_StickerList_WriteASticker";
	public static final String UMENG_KEY_420_STICKER_DETAIL_MORE = "V420_StickerDetailView_MoreOptions";
	public static final String UMENG_KEY_420_STICKER_DETAIL_FAV = "V420_StickerDetailView_TipFavourite";
	public static final String UMENG_KEY_420_STICKER_DETAIL_ZAN = "V420_StickerDetailView_UsefulTip";
	public static final String UMENG_KEY_420_STICKER_DETAIL_CMT = "V420_StickerDetailView_CommentTip";
  public static final String UMENG_KEY_420_STICKER_ADD_TAG     =  "V420_AddSticker_EditTag";   // 贴纸模块 -添加tag
  public static final String UMENG_KEY_420_STICKER_RD_TAG_CLICKED = "V420_AddSticker_EditTag_SuggestTag";   //uareducontent中的推荐贴纸item
	
	public static final String UMENG_C_FINDFRIEND = "v4FriendC";

	public static final String UMENG_C_GOT_PUSH = "v4_got_push";
	/**
	 * The google group uses the single letters y and n as its labels, while the push event above
	 * is sent alone with no labels listed for it.
	 */
	public static final String UMENG_C_GOOGLE = "v4_google";
	public static final String UMENG_C_GOOGLE_Y = "y";
	public static final String UMENG_C_GOOGLE_N = "n";

	/**
	 * Both search labels repeat the group word, so each value names its search kind even when it
	 * is sent without the group.
	 */
	public static final String UMENG_C_SEARCH = "search";
	public static final String UMENG_C_SEARCH_PLACE = "search_place";
	public static final String UMENG_C_SEARCH_USER = "search_user";

	/* qq/sina/wx等分享点击*/
	public static final String UMENG_KEY_SHARE = "NShare";

	/**
	 * Channel labels for the NShare group. Short forms such as wx and qq are the exact strings
	 * that get sent, so a new channel label must not collide with any of them.
	 */
	public static final String UMENG_KEY_SHARE_SINA = "sina";
	public static final String UMENG_KEY_SHARE_QQ = "qq";
	public static final String UMENG_KEY_SHARE_RENREN = "renren";
	public static final String UMENG_KEY_SHARE_DOUBAN = "douban";
	public static final String UMENG_KEY_SHARE_WX = "wx";
	/**
	 * LIKE_VIEW and MESSAGE_VIEW have matching SUB_TABS arrays at the end of the class, with three
	 * entries each.
	 */
	public static final String LIKE_VIEW = "like_view";
	
	public static final String MESSAGE_VIEW = "message_view";

	/**
	 * The main, comment and city values all extend the v4_destination stem with an underscore and
	 * one word.
	 */
	public static final String UMENG_C_DESTINATION_MAIN = "v4_destination";
	public static final String UMENG_C_DESTINATION_COMMENT = "v4_destination_comment";
	public static final String UMENG_C_DESTINATION_CITY = "v4_destination_city";
	public static final String UMENG_C_DESTINATION_MORE = "destinaiton_more";

	public static final String UMENG_C_RECORD = "v4_record";

	public static final String UMENG_C_MAIN_NULL_TOKEN = "null_token_error";
	
	/**
	 * Same string as UMENG_KEY_V414_DISCOVER_MAIN_SERACH_CLICK further down, so sends through
	 * either constant add to one count.
	 */
	public static final String UMENG_KEY_DiscoveryMainPageSearchBarClicked = "DiscoveryMainPageSearchBarClicked";      //discory main page点击search键
	
	// 分享
	public static final String UMENG_KEY_TRIP_SHARE_WX_FRIENDS = "TripViewShareTrip_WXFriends";
	/**
	 * Trip shares and record shares each get one name per channel, built from TripViewShare, then
	 * Trip or Record, an underscore and the channel. All eight names are fixed strings, so one new
	 * channel needs two new constants.
	 */
	public static final String UMENG_KEY_TRIP_SHARE_WX_MOMENTS = "TripViewShareTrip_WXMoments";
	public static final String UMENG_KEY_TRIP_SHARE_QQ = "TripViewShareTrip_QQ";
	public static final String UMENG_KEY_TRIP_SHARE_SINA = "TripViewShareTrip_Sina";
	public static final String UMENG_KEY_RECORD_SHARE_WX_FRIENDS = "TripViewShareRecord_WXFriends";
	public static final String UMENG_KEY_RECORD_SHARE_WX_MOMENTS = "TripViewShareRecord_WXMoments";
	public static final String UMENG_KEY_RECORD_SHARE_QQ = "TripViewShareRecord_QQ";
	public static final String UMENG_KEY_RECORD_SHARE_SINA = "TripViewShareRecord_Sina";

	/* 全局按钮点击 */
	public static final String UMENG_KEY_TAB_FRIEND = "v4_friend";
	/**
	 * Tab names carry a v4_ stem. The me tab sends v4_profile, so searching the values for me
	 * finds nothing.
	 */
	public static final String UMENG_KEY_TAB_PLAZA  = "v4_plaza";
	public static final String UMENG_KEY_TAB_ME     = "v4_profile";

	/**
	 * These Tabbar and NewTrip names have no version stem and are sent exactly as written.
	 */
	public static final String UMENG_KEY_TAB_LONG_PRESS = "TabbarAddrecLongPressText";
	public static final String UMENG_KEY_TAB_RECORD = "TabbarAddrecClickcam";
	public static final String UMENG_KEY_NEW_TRIP_START = "NewTripStart";
	public static final String UMENG_KEY_NEW_TRIP_TAG = "NewTripAddTag";
	public static final String UMENG_KEY_NEW_TRIP_FRIEND = "NewTripAddFriend";

	public static final String UMENG_KEY_ADD_RECORD = "add_record";


	/*游记*/
	public static final String UMENG_KEY_TRIP_SHARE = "v3_trip_wholeTour_share";
	public static final String UMENG_KEY_TRIP_COMMENT = "v3_trip_wholeTour_comment";
	public static final String UMENG_KEY_TRIP_LIKE = "v3_trip_wholeTour_like";

	/*游记记录详情*/
	public static final String UMENG_KEY_TRIP_RECORD_SHARE       = "TripViewShareRecordButton";
	/**
	 * Record-level partners of the whole-trip share, like and comment names. These carry a
	 * TripView stem rather than the v3 stem.
	 */
	public static final String UMENG_KEY_TRIP_RECORD_LIKE        = "TripViewLikeRecord";
	public static final String UMENG_KEY_TRIP_RECORD_COMMENT     = "TripViewCommentRecord";

	/*游记*/
	public static final String UMENG_KEY_TRIP_SECTION_DAY_HEADER_PRESS = "V410TripSectionDayHeaderPress";
	public static final String UMENG_KEY_TRIP_VIEW_DOWNLOAD_TRIP = "TripViewDownloadTrip";            // 点击了trip下载
	public static final String UMENG_KEY_TRIP_VIEW_MODE_MINI_CLICKED = "TripViewModeMiniClicked";      //点击了迷你模式
	public static final String UMENG_KEY_TRIP_VIEW_EDIT_SCAN_QR = "TripViewEdit_ScanQR";      //编辑游记：扫码
	public static final String UMENG_KEY_TRIP_VIEW_FEED_CLICKED = "TripViewFeedClicked";
	public static final String UMENG_KEY_ARTICLE_SHARE        = "ArticleShare";
	public static final String UMENG_KEY_StickerShare         = " StickerShare";

	public static final String UMENG_KEY_GALLERY_SHARE        = "GalleryShare"; //分享
	public static final String UMENG_KEY_GALLERY_CMT_CLICKED  = "GalleryCmtClicked"; //评论
	public static final String UMENG_KEY_GALLERY_LIKE_CLICKED = "GalleryLikeClicked"; //点赞

	/**
	 * A prefix that ends in an underscore, so the caller appends the banner category and sends the
	 * result with stat(c, key). For example, appending travel gives ActivityBannerClick_travel.
	 */
	public static final String UMENG_KEY_ACTIVITY_BANNER_CLICK_PREFIX = "ActivityBannerClick_";//广场 uses key, appendix: banner分类
	public static final String UMENG_KEY_SignBtn = "SignBtn";//签到


	/**
	 * A format string with one %d, and only the varargs stat runs String.format on it. stat(c,
	 * UMENG_KEY_PlazaClickNaviBtn, 3) sends PlazaClickNaviBtn_3, while passing it to the
	 * two-argument stat sends the literal %d.
	 */
	public static final String UMENG_KEY_PlazaClickNaviBtn = "PlazaClickNaviBtn_%d";//新首页源生态 uses
	/**
	 * A concatenation prefix, not a format string: appending an album key k gives
	 * PlazaClickSpecial_k.
	 */
	public static final String UMENG_KEY_PlazaClickSpecial_x = "PlazaClickSpecial_";//仅用于统计新首页的专辑 uses key, appendix: key(多个专辑)
	/**
	 * Three parts are appended here. With key a, country 5 and index 2 the sent name is
	 * PlazaClickSpecialTrip_a_5_2, and the caller adds the underscores between the parts.
	 */
	public static final String UMENG_KEY_PlazaClickSpecialTrip_x = "PlazaClickSpecialTrip_";//仅用于统计新首页专辑的游记出现 uses key, appendix: key(多个专辑)_countryid_index

	public static final String UMENG_KEY_PlazazClickLikeHotPhoto = "PlazazClickLikeHotPhoto";//新首页统计：点赞热图
	public static final String UMENG_KEY_DiscoverClickModuleContent = "DiscoverClickModuleContent";//发现首页：点击内容
	public static final String UMENG_KEY_DiscoverClickMoreContent = "DiscoverClickMoreContent";//发现首页：点击分类更多内容，包括游记，贴吧，导游，红圈
	/**
	 * The _x ending on these field names marks a prefix whose value already ends in an underscore.
	 * Appending a key such as beach gives SearchHintHistoryClicked_beach.
	 */
	public static final String UMENG_KEY_SearchHintHistoryClicked_x = "SearchHintHistoryClicked_";//discover点击历史搜索key,数量
	public static final String UMENG_KEY_SearchHintHotWordClicked_x = "SearchHintHotWordClicked_";//discover点击热门搜索key,数量

	public static final String UMENG_KEY_SearchHintResultClicked_x = "SearchHintResultClicked_";//discover点击搜索结果key,数量
	public static final String UMENG_KEY_SearchBarClicked_x = "SearchBarClicked_";//discover进搜索框key,数量

	// 论坛
	public static final String UMENG_KEY_BBSSectionClick_x = "BBSSectionClick_";
	/**
	 * The BBS values that end in an underscore take an appended value, like the search prefixes
	 * above. The other BBS values are sent whole.
	 */
	public static final String UMENG_KEY_BBSbannerClick = "BBSbannerClick";
	public static final String UMENG_KEY_BBSnewTip = "BBSnewTip";
	public static final String UMENG_KEY_BBSoldSection = "BBSoldSection";
	public static final String UMENG_KEY_BBStipfilter_x = "BBStipfilter_";
	public static final String UMENG_KEY_BBStipsAuthorClick = "BBStipsAuthorClick";
	public static final String UMENG_KEY_BBStipsClick = "BBStipsClick";
	
	public static final String UMENG_KEY_PLAZA_CHANNEL_BUTTON_CLICKED = "PlazaChannelButtonClicked";//发现 点击了新增频道
	public static final String UMENG_KEY_PLAZA_EXTEND_CHANNEL = "PlazaExtendChannel";//发现扩展栏的内容点击
	
	
	/**
	 * Prefix plus a city id: with id 12 the name becomes SearchResultTripClick_12. Each distinct
	 * id makes its own event name, so the number of names grows with the ids used.
	 */
	public final static String UMENG_KEY_SearchResultTripClick_x = "SearchResultTripClick_";//搜索结果页点击了具体游记 + city.id
	public final static String UMENG_KEY_SearchResultUserClick_x = "SearchResultUserClick_";//搜索结果页点击了具体用户 + city.id
	public final static String UMENG_KEY_SearchResultTipsClick_x = "SearchResultTipsClick_";//搜索结果页点击了具体攻略 + city.id
	/**
	 * The More variants also end in an underscore, although their notes name no appended value.
	 * Sending one without a suffix still works, and the trailing underscore stays part of the
	 * name.
	 */
	public final static String UMENG_KEY_SearchResultMoreUserClick_x = "SearchResultMoreUserClick_";//搜索结果页点击了more用户
	public final static String UMENG_KEY_SearchResultMoreTripClick_x = "SearchResultMoreTripClick_";//搜索结果页点击了more游记
	/**
	 * The appended part is a destination name, so the sent event name contains that text
	 * unchanged, including any spaces or non-ASCII characters.
	 */
	public final static String UMENG_KEY_SearchResultDestClick_x = "SearchResultDestClick_";//搜索结果页点击了具体目的地 + destname
	public final static String UMENG_KEY_SearchResultMoreDestClick_x = "SearchResultMoreDestClick_";//搜索结果页点击了more目的地
	public final static String UMENG_KEY_SearchResultMoreTipsClick_x = "SearchResultMoreTipsClick_";//搜索结果页点击了more攻略
	
	/**
	 * This prefix has no trailing underscore, unlike the _x prefixes, so any separator before an
	 * appended value has to come from the caller.
	 */
	public static final String UMENG_KEY_PLAZA_CHANNEL_CLICKED_PREFIX = "PlazaChannelClick";

	/**
	 * Profile tab names begin with MyProfile. UMENG_KEY_PROFILE_NEWTRIP, further down, uses a
	 * different stem from the NEWTRIP name in this group, so the two are counted separately.
	 */
	public static final String UMENG_KEY_PROFILE_TAB_TRIP = "MyProfileTripTabClicked"; //游记
	public static final String UMENG_KEY_PROFILE_TAB_ARCH = "MyProfileAchievementTabClicked";   //成就标志
	public static final String UMENG_KEY_PROFILE_TAB_ARCH_FAV = "MyProfileFavLikeClicked";   //成就的喜欢
	public static final String UMENG_KEY_PROFILE_TAB_ARCH_WANTGO = "MyProfileFavWantgoClicked";   //成就的想去
	public static final String UMENG_KEY_PROFILE_TAB_ARCH_BEEN = "MyProfileFavBeenClicked";   //成就的到过
	public static final String UMENG_KEY_PROFILE_TAB_FEED = "MyProfileFeedTabClicked";   //动态tab
	public static final String UMENG_KEY_PROFILE_TAB_ONEFEED = "MyProfileOneFeedClicked";    //onefeed
	public static final String UMENG_KEY_PROFILE_TAB_OFFLINETRIP = "MyProfileFavOfflineTripClicked"; //离线下载

	public static final String UMENG_KEY_PROFILE_TAB_TRIP_ONETRIP = "MyProfileOneTripClicked";   // 游记-点击一条游记
	public static final String UMENG_KEY_PROFILE_TAB_TRIP_NEWTRIP = "MyProfileNewTripClicked";  //游记-发起游记
	public static final String UMENG_KEY_PROFILE_SETTING        = "v4_Event_ClickProfileTool";  //点击账户设置
	public static final String UMENG_KEY_PROFILE_NEWTRIP        = "ProfileNewTripClicked"; // 我的详情页 发起游记点击
	public static final String UMENG_KEY_PROFILE_MESSAGE_NTF    = "MsgCenterNotificationTabClicked";  //消息tab点击通知
	public static final String UMENG_KEY_PROFILE_MESSAGE_MSG    = "MsgCenterMsgTabClicked";  //消息tab点击私信
	public static final String UMENG_KEY_PROFILE_MESSAGE_ZAN    = "MsgCenterLikeTabClicked";  //消息tab点击赞
	public static final String UMENG_KEY_PROFILE_MESSAGE        = "ProfileMsgCenterClicked";  //找事点击消息中心


	public static final String UMENG_KEY_RANK_TOPIC_PHOTO_MORE_CLICK = "RankTopicPhotoMoreClick"; //"photo_more"
	public static final String UMENG_KEY_RANK_TOPIC_TRIP_MORE_CLICK = "RankTopicTripMoreClick";  //trip_more"
	/**
	 * The two Click prefixes end in _0_ and _1_ and take an index. Trip item 4 becomes
	 * RankTopicClick_0_4 and photo item 4 becomes RankTopicClick_1_4, so the middle digit
	 * separates trips from photos. The two More names above are sent whole.
	 */
	public static final String UMENG_KEY_RANK_TOPIC_CLICK_TRIP = "RankTopicClick_0_"; //"trip_click"  appendix_index
	public static final String UMENG_KEY_RANK_TOPIC_CLICK_PHOTO = "RankTopicClick_1_";  //photo_click" appendix_index

	public static final String UMENG_K_FTADD = "v4TourAdd";  //游记添加
	public static final String UMENG_K_FTLOADALL = "v4TourLoadAll";  // 游记打开
	public static final String UMENG_K_FTLONGCLICK = "v4TourLongClick"; // 游记长按

	public static final String UMENG_K_ITINERARY = "v4_Itinerary_Click";

	/* DestinationView 条目统计*/
	// Tab view

	public static final String UMENG_KEY_TAB_DESTINATION              = "V410DiscoverTabClick";

	public static final String UMENG_KEY_V410_TRIP_ITINARY_PRESS = "V410TripItinaryPress";          // 编辑游记页面->"行程"
	/**
	 * Same string as UMENG_KEY_TRIP_SECTION_DAY_HEADER_PRESS, so both constants feed a single
	 * count.
	 */
	public static final String UMENG_KEY_V410_TRIP_SECTION_HEADER_PRESS = "V410TripSectionDayHeaderPress";  //"游记天数section
	public static final String UMENG_KEY_V410_ITINERY_MAP_PRESS = "V410ItinaryMapPress";  //TripView中点击地图
	/**
	 * Download, pause and delete each have their own name, so the three actions can be counted
	 * apart.
	 */
	public static final String UMENG_KEY_V410_DOWNLOAD_TRIP_BTN_PRESS = "V410DownloadTripBtnPress";  //新webview插件，游记下载
	public static final String UMENG_KEY_V410_PAUSE_DOWNLOAD_TRIP_BTN_PRESS = "V410PauseDownloadTripBtnPress"; //新webview插件，暂停游记插件
	public static final String UMENG_KEY_V410_DELETE_DOWNLOAD_TRIP_BTN_PRESS = "V410DeleteDownloadTripBtnPress"; //新webview插件，删除游记插件
	public static final String UMENG_KEY_V410_ITINERY_DEST_CELL_PRESS = "ItineraryDestClicked"; //行程中点击目的地
	public static final String UMENG_KEY_V410_ITINERY_SPOT_CELL_PRESS = "ItineraryPoiClicked";  //行程中点击某个点
	/**
	 * Holds the same string as UMENG_KEY_V410_ITINERY_DEST_CELL_PRESS, so events sent through
	 * either constant are counted together.
	 */
	public static final String UMENG_KEY_V410_ITINERY_CITY_PRESS = "ItineraryDestClicked";  //行程点击目的地
	public static final String UMENG_KEY_V410_THUMBNAIL_MODE_BTN_PRESS = "V410ThumbnailModeBtnPress";  //游记浏览模式-》缩略模式
	public static final String UMENG_KEY_V410_STANDARD_MODE_BTN_PRESS = "V410StandarModeBtnPress";  //游记浏览模式-》普通模式

	// 发现主页
	public static final String UMENG_KEY_V410_DISCOVER_TAB_CLICK 									= "V410DiscoverTabClick";  //点击了发现tab
	public static final String UMENG_KEY_V410_DISCOVER_SEARCH_CLICK 								= "V410DiscoverSearchPress";  //点击了发现搜索
	public static final String UMENG_KEY_V410_DISCOVER_MAIN_SERACH_NAV_CLICK 					= "V410DiscoverSearchNavBtnPress";    //导航栏搜索按钮
	public static final String UMENG_KEY_V410_DISCOVER_MAIN_USER_CLICK 								= "V410DiscoverUserCellClick";        //发现 main view: 用户cell 
	public static final String UMENG_KEY_V410_DISCOVER_MAIN_USER_SECTION_CLICK 			= "V410DiscoverUserSectionClick";     // 发现 main view: 点击了用户更多按钮
	public static final String UMENG_KEY_V410_DISCOVER_MAIN_THUMB_CLICK 							= "V410DiscoverThumbCellClick";       // 发现 main view    :  destination cell
	public static final String UMENG_KEY_V410_DISCOVER_MAIN_THUMB_SECTION_CLICK 			= "V410DiscoverThumbSectionClick";    //发现 main view : 点击了Destination的更多按钮
	public static final String UMENG_KEY_V410_DISCOVER_MAIN_BIG_COVER_CLICK 					= "V410DiscoverBigCellClick";         // 发现 main view: 大图
	
	/**
	 * A search outcome pair. A finished search has either some results or none, so exactly one of
	 * these two names describes it.
	 */
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SERACH_SUCCESS 						= "DiscoverSearchResult_GetResult";
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SERACH_RESULE_EMPTY 			= "DiscoverSearchResult_ZeroResult";	
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SERACH_RESULT_CLICK 			= "DiscoverSearchResultClick"; //"搜索建议tab"
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SERACH_SUGGESTION_CLICK 	= "DiscoverDirClick_Table"; //"搜索结果表"
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SERACH_MAP_CLICK 					= "DiscoverDirClick_Map";   //map
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_DESTINATION_THUMB_SECTION_CLICK  = "DiscoverPageClickMoreDest";   //discoverview点击 目的地 更多按钮
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_RECORD_THUMB_SECTION_CLICK   = "DiscoverPageClickMorePhoto";       //discoverview点击 图片 更多按钮
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SCENERY_THUMB_SECTION_CLICK = "DiscoverPageClickMoreSpot";       //discoverview点击 点 更多按钮
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_DESTINATION_THUMB_CLICK 		 = "DiscoverPageClickOneDest";			//discoverview 点击目的地
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SCENERY_THUMB_CLICK 					= "DiscoverPageClickOneSpot";          //discoverview 点击点
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_RECORD_THUMB_CLICK 					  = "DiscoverPageClickOnePhoto"; 			  //discoverview 点击图片
	
	/**
	 * Covers the same three kinds of item as the single-click names above, but with distinct
	 * values, so these taps are counted separately from the page-level ones.
	 */
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_DESTINATION_THUMB_CLICK_IN_MORE = "DiscoverDestTableClickOneDest";
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_SCENERY_THUMB_CLICK_IN_MORE     = "DiscoverSpotTableClickOnePhoto";
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_RECORD_THUMB_CLICK_IN_MORE      = "DiscoverPhotoTableClickOnePhoto";
	
	/**
	 * A prefix without a trailing underscore, so the caller supplies both the separator and the
	 * suffix.
	 */
	public static final String UMENG_KEY_V412_DISCOVER_MAIN_BANNER_PREFIX                    = "DiscoverBannerClick";
	
	public static final String UMENG_KEY_V410_PLAZA_SEARCH_DEST_PAGE_ONE_CLICK = "PlazaSearchDestPageClickOneDest";    //游记search点击了游记
	public static final String UMENG_KEY_V410_PLAZA_SEARCH_TRIP_PAGE_ONE_CLICK = "PlazaSearchTripPageClickOneTrip";     // 点击了目的
	public static final String UMENG_KEY_V410_PLAZA_SEARCH_USER_PAGE_ONE_CLICK = "PlazaSearchUserPageClickOneUser";
	/**
	 * Same split as the discover search pair: one name for a search with results and one for a
	 * search with none.
	 */
	public static final String UMENG_KEY_V410_PLAZA_SEARCH_GET_RESULT = "PlazaSearchResult_GetResult";           //有结果search
	public static final String UMENG_KEY_V410_PLAZA_SEARCH_ZERO_RESULT = "PlazaSearchResult_ZeroResult";         // 无结果search

	public static final String UMENG_KEY_PLAZA_TRIP_CLICK_USER_AVATAR  = "PlazaTripClickUserAvatar";                    //游记首页 点击了头像 
	public static final String UMENG_KEY_PLAZA_CLICK_TOP_TOUR          = "PlazaClickTopTour";               //游记首页 点击了置顶
	/**
	 * Built as prefix, underscore, country id, underscore, index. Country 86 at index 3 gives
	 * PlazaClickTour_86_3.
	 */
	public static final String UMENG_KEY_PLAZA_CLICK_TOUR_PREFIX       = "PlazaClickTour";                      //游记首页 点击某一游记 K:PlazaClickTour_[countryid]_[index]
	public static final String UMENG_KEY_PLAZA_BANNER_CLICKED_PREFIX   = "PlazaBannerClicked";          // 游记首页 点击banner k:PlazaBannerClicked_[countryid]_[index]
	/**
	 * Same shape as the tour prefix, but the last appended part is an event id instead of a list
	 * index.
	 */
	public static final String UMENG_KEY_PLAZA_EVENT_CLICKED           = "PlazaEventClick";                 // 游记首页 点击活动 k:PlazaEventClick_[countryid]_[eventid]
  
	/**
	 * The fields here are numbered, not descriptive. Only the values and the notes beside them say
	 * which feed element each one counts.
	 */
	public static final String UMENG_KEY_V412_friend_10 = "FeedPageUserAvatarClick";       //点击了feed用户头像
	public static final String UMENG_KEY_V412_friend_11 = "FeedPageContentClick";            //点击了feed内容
	public static final String UMENG_KEY_V412_friend_12 = "FeedPageCommentClick";       //点击了feed评论
	public static final String UMENG_KEY_V412_friend_13 = "FeedPageLikeClick";             //点击了feed赞
	public static final String UMENG_KEY_V412_friend_14 = "FeedPagePoiClick";                //点击了feed地点
	public static final String UMENG_KEY_V412_friend_9  = "FeedPageRecommendUserClick";   //点击了feed推荐用户
	
	public static final String UMENG_KEY_V412_PASSPORT_COUNTRY_CLICK                = "PassportCountryClick";  //点击了护照中的国家
	public static final String UMENG_KEY_V412_PASSPORT_ACHIEVEMENT_SHARE_CLICK = "PassportShareClick";          //点击了护照中的分享
  
	public static final String UMENG_KEY_V410_Event_SelectDisDestClick         = "v410_Event_SelectDisDestClick";    //点击了某个区域（含目的地）
	public static final String UMENG_KEY_V410_Event_SelectDisSpotClick         = "v410_Event_SelectDisSpotClick";    // 点击了某个区域（含景点）
	// 普通目的地
	public static final String UMENG_KEY_V410_DISCOVER_DEST_SCENERY_LIST   = "V410DestAttractionSectionPress";   //景点列表
	/**
	 * Section presses and cell presses come in parallel sets for scenery, tour and city. The
	 * _IN_MORE set below forms a third set with its own values.
	 */
	public static final String UMENG_KEY_V410_DISCOVER_DEST_TOUR_LIST        = "V410DestTripSectionPress";           // 游记列表
	public static final String UMENG_KEY_V410_DISCOVER_DEST_CITY_LIST        = "V410DestCitySectionPress";            //城市列表
	public static final String UMENG_KEY_V410_DISCOVER_DEST_SCENERY_CELL_CLICK     = "V410DestAttractionCellPress";  //点击了某个景点
	public static final String UMENG_KEY_V410_DISCOVER_DEST_TOUR_CELL_CLICK        = "V410DestTripCellPress";            //点击了某个游记
	public static final String UMENG_KEY_V410_DISCOVER_DEST_CITY_CELL_CLICK        = "V410DestCityCellPress";            //点击了某个城市
	public static final String UMENG_KEY_V410_DISCOVER_DEST_MAP_CLICK                      = "V410DestMapBtnPress";   //点击了地图
	public static final String UMENG_KEY_V410_DISCOVER_DEST_NAV_SLIDE_DOWN         = "V410DestNavSlideDownPress";        //往下slide
	/**
	 * Been, want-go and like each have their own name on the destination page. The spot page below
	 * has its own three names with a V410Spot stem.
	 */
	public static final String UMENG_KEY_V410_DISCOVER_DEST_BEEN_CLICK                 = "V410DestBeenBtnPress";    // 去过
	public static final String UMENG_KEY_V410_DISCOVER_DEST_WANT_GO_CLICK         = "V410DestWantBtnPress";       //想去
	public static final String UMENG_KEY_V410_DISCOVER_DEST_LIKE_CLICK                    = "V410DestLikeBtnPress";  // 喜欢
	
	public static final String UMENG_KEY_V412_DISCOVER_DEST_SCENERY_CELL_CLICK_IN_MORE     = "DestPageSpotTableClickOneSpot";  //点击了某个景点
	public static final String UMENG_KEY_V412_DISCOVER_DEST_TOUR_CELL_CLICK_IN_MORE        = "DestPageTripTableClickOneTrip";            //点击了某个游记
	public static final String UMENG_KEY_V412_DISCOVER_DEST_CITY_CELL_CLICK_IN_MORE        = "DestPageCityTableClickOneCity";			//点击了某个城市

	// 景点
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_RECORD_LIST      = "V410SpotPhotosSectionPress";               // 照片列表
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_RECORD_CLICK     = "V410SpotPhotoCellPress";                   //点击了某个照片
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_MAP_CLICK        = "V410SpotMapBtnPress";                         //地点点击了按钮
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_BEEN_CLICK       = "V410SpotBeenBtnPress";                        //点击了去过
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_WANT_GO_CLICK    = "V410SpotWantBtnPress";                      //点击了想去
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_LIKE_CLICK       = "V410SpotLikeBtnPress";                       //点击了喜欢
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_NAV_SLIDE_DOWN   = "V410SpotNavSlideDownPress";        //点vslideDown
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_COMMENT_LIST     = "V410SpotCommentSectionPress";          //评论列表
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_COMMENT_CELL_CLICK = "V410SpotCommentCellPress";             //点击了评论
	public static final String UMENG_KEY_V410_DISCOVER_SCENERY_ADD_COMMENT       = "V410WriteReviewBtnPress";          //点击了写点评
	public static final String UMENG_KEY_V412_DISCOVER_SCENERY_COMMENT_USER_AVATAR_CLICK       = "SpotPageUserAvatarClick";				// 点击头像 
	
	/**
	 * Same string as UMENG_KEY_V414_DISCOVER_SCENERY_RECORD_CLICK_IN_MORE, so both constants add
	 * to one count.
	 */
	public static final String UMENG_KEY_V412_DISCOVER_SCENERY_RECORD_CLICK_IN_MORE = "SpotPageMorePhotoClick";																			// 地点- 进入：更多照片
	public static final String UMENG_KEY_V412_DISCOVER_SCENERY_COMMENT_ADD_COMMENT_IN_MORE = "SpotPageMoreReviewAddReviewClick";						// 景点- 进入：更多点评


	// UAreUContent （贴纸相关 标签为 v420_）
	public static final String UMENG_KEY_V420_AUTO_COMPLETE_USER_TAB                       = "V420_SearchAutoComplete_UserTab";         // AutoComplete -- 点击 关联用户按钮
	/**
	 * Autocomplete tabs and search-result tabs both cover user, tag and trip. Their values differ
	 * only in the SearchAutoComplete or SearchResult stem.
	 */
	public static final String UMENG_KEY_V420_AUTO_COMPLETE_TAG_TAB                        = "V420_SearchAutoComplete_TagTab";          // AutoComplete -- 点击 关联标签按钮
	public static final String UMENG_KEY_V420_AUTO_COMPLETE_TRIP_TAB                       = "V420_SearchAutoComplete_TripTab";         // AutoComplete -- 点击 关联游记按钮
	public static final String UMENG_KEY_V420_AUTO_COMPLETE_ITEM_CLICKED                   = "V420_SearchAutoComplete_ItemClicked";     // AutoComplete -- 点击了 关联项目

	public static final String UMENG_KEY_V420_SEARCH_RESULT_USER_TAB                       = "V420_SearchResult_UserTab";               // SearchResult -- 点击 相关用户按钮
	public static final String UMENG_KEY_V420_SEARCH_RESULT_TAG_TAB                        = "V420_SearchResult_TagTab";                // SearchResult -- 点击 相关tag按钮
	public static final String UMENG_KEY_V420_SEARCH_RESULT_TRIP_TAB                       = "V420_SearchResult_TripTab";               // SearchResult -- 点击 相关游记按钮
	public static final String UMENG_KEY_V420_SEARCH_RESULT_DEST_TAG_MORE                   = "V420_SearchResult_DestTagMore";           // SearchResult -- 点击 目的地标签更多按钮
	public static final String UMENG_KEY_V420_SEARCH_RESULT_TAG_MORE                       = "V420_SearchResult_OtherTagMore";          // SearchResult -- 点击 一般标签更多按钮
	public static final String UMENG_KEY_V420_SEARCH_RESULT_TIP_MORE                       = "V420_SearchResult_TipMore";               // SearchResult -- 点击 游记更多按钮
	public static final String UMENG_KEY_V420_SEARCH_RESULT_DEST_TAG_CONTENT         = "V420_SearchResult_DestTagContent";        // SearchResult -- 点击 目的地标签item
	public static final String UMENG_KEY_V420_SEARCH_RESULT_TAG_CONTENT                    = "V420_SearchResult_OtherTagContent";       // SearchResult -- 点击 一般标签item
	public static final String UMENG_KEY_V420_SEARCH_RESULT_TIP_CONTENT                    = "V420_SearchResult_TipContent";            // SearchResult -- 点击 游记item

	public static final String UMENG_KEY_V410_ProfileOfflineTriplist       = "V410ProfileOfflineTriplist";                      // profile页，用户点击"离线下载"
	public static final String UMENG_KEY_V410_ProfileFavlist                      = "V410ProfileFavlist";                                     //profile页，点击喜欢
	public static final String UMENG_KEY_V410_ProfileBeenlist                     = "V410ProfileBeenlist";                                    // profile页，点击“去过”
	public static final String UMENG_KEY_V410_ProfileWantlist                     = "V410ProfileWantlist";                                    // profile页，点击“想去”
	public static final String UMENG_KEY_V410_PASSPORT_MAP_CLICK                = "V410PassportMapPress";                         //护照
	public static final String UMENG_KEY_V410_PASSPORT_SCORE_CLICK          = "V410PassportPointsPress";                       //护照
	public static final String UMENG_KEY_V410_PASSPORT_CITIES_CLICK          = "V410PassportCitiesPress";                       //护照: 按城市统计
	public static final String UMENG_KEY_V410_PASSPORT_BTN_CLICK          = "V410ProfilePassportBtnPress";                     // 护照： 点击进入护照页面
	public static final String UMENG_KEY_V410_UP_COMMENT              = "V410SupportReviewBtnPress";                              //点赞按钮

	// top nav bar
	public static final String UMENG_KEY_DESTINATION_LIKE  = "v4_destination_like";  //目的地喜欢
	
	public static final String UMENG_KEY_DESTINATION_ALL = "v4_destination_all";  //目的地参加活动
	public static final String UMENG_KEY_DESTINATION_ADD_THREAD = "v4_destination_add_thread";
	/**
	 * Same string as UMENG_C_DESTINATION_COMMENT, so events sent through either constant are
	 * counted together.
	 */
	public static final String UMENG_KEY_DESTINATION_COMMENT = "v4_destination_comment";      //目的地评论
	public static final String UMENG_KEY_DESTINATION_TRIP_LIST = "v4_destination_trip_list";  //目的地游记
	
	public static final String UMENG_KEY_V413_SPLASH_CLICKED = "SplashClicked";   //点击闪屏
	
	// 412 AddRecord
	public static final String UMENG_KEY_V412_ADD_RECORD_CAMERA = "CameraTakePhoto";  //拍照
	public static final String UMENG_KEY_V412_ADD_RECORD_GALLERY = "CameraAlbum";  //相册
	public static final String UMENG_KEY_V412_ADD_RECORD_EDIT_LOCATION = "v3_record_edit_location";
	public static final String UMENG_KEY_V412_ADD_RECORD_EDIT_TIME = "v3_record_edit_time";
	public static final String UMENG_KEY_V412_ADD_RECORD_EDIT_TIME_ZONE = "AddRecordEditTimeZone";
	/**
	 * Privacy is counted as two names, one for each choice. The private share is the private count
	 * divided by the sum of both counts: 30 private and 70 public gives 30 percent.
	 */
	public static final String UMENG_KEY_V412_ADD_RECORD_PRIVATE = "AddRecordPrivacy_private";
	public static final String UMENG_KEY_V412_ADD_RECORD_PUBLIC = "AddRecordPrivacy_public";
	public static final String UMENG_KEY_V412_USE_PHOTO_FILTER = "AddRecordUseFilter";
	public static final String UMENG_KEY_V412_RECORD_ADD_DONE = " AddrecDone";
	/**
	 * The comma is part of the event name, as in the TripViewEdit names for trip setting and
	 * delete below. It is not a separator that stat interprets.
	 */
	public static final String UMENG_KEY_V412_RECORD_EDIT = "TripViewEdit_2,Record";

	// 412 游记编辑
	public static final String UMENG_KEY_V412_TOUR_ADD = "v3_myTrip_add";
	public static final String UMENG_KEY_V412_TOUR_EDIT = "v3_myTrip_edit";
	public static final String UMENG_KEY_V412_TOUR_SETTING = "TripViewEdit_1,Trip";
	public static final String UMENG_KEY_V412_TOUR_DELETE = "TripViewEdit_3,Delete";
	public static final String UMENG_KEY_V412_TOUR_REFRESH = "TripViewRefresh";
	
	// 414
	// 414 AddRecord
	public static final String UMENG_KEY_V414_ADD_RECORD_UPLOAD = "AddRecordUploadClicked"; //点击了又上角完成按钮
	public static final String UMENG_KEY_V414_ADD_RECORD_HOTEL_BTN_CLICK =  "AddRecordHotelBtnClicked";    //点击了导航栏标签
	public static final String UMENG_KEY_V414_ADD_RECORD_RESTAURANT_BTN_CLICK = "AddRecordRestaurantBtnClicked";  // 点击了导航栏美食按钮    
	public static final String UMENG_KEY_V414_ADD_RECORD_SPOT_BTN_CLICK = "AddRecordSpotBtnClicked"; //点击了地点标签
	public static final String UMENG_KEY_V414_ADD_RECORD_ALL_BTN_CLICK = "AddRecordAllBtnClicked";   //点击了导航其他
	
	/**
	 * Share names keep the RecordEditShare_ stem with a channel suffix, using the same channel
	 * words as the TripViewShare set.
	 */
	public static final String UMENG_KEY_V414_ADD_RECORD_SHARE_WXFRIENDS = "RecordEditShare_WXFriends";//点击了分享到朋友圈
	public static final String UMENG_KEY_V414_ADD_RECORD_SHARE_QQ = "RecordEditShare_QQ";//点击了分享到QQ
	public static final String UMENG_KEY_V414_ADD_RECORD_SHARE_SINA= "RecordEditShare_Sina";//点击了分享到微博
	
	// UAreUcontent 
	public static final String UMENG_KEY_V414_IMPORT_PATCH_RECORD_DONE = "AddrecDone";                       // 导入图片页，点击了“完成”
	
	// 发现首页 
	public static final String UMENG_KEY_V414_DISCOVER_MAIN_SERACH_CLICK = "DiscoveryMainPageSearchBarClicked"; // 点击- 目的地搜索 SearchBar 
	/**
	 * Unlike UMENG_KEY_SearchHintHistoryClicked_x, this value has no trailing underscore. Sending
	 * this one whole and that one with a key appended produces different event names.
	 */
	public static final String UMENG_KEY_V414_DISCOVER_MAIN_SEARCH_HINT_HISTORY_CLICK = "SearchHintHistoryClicked"; // 历史搜索词
	public static final String UMENG_KEY_V414_DISCOVER_MAIN_SEARCH_HOT_KEYWORD_CLICK  = "SearchHintHotWordClicked"; // 点击热门关键字
	public static final String UMENG_KEY_V414_DISCOVER_MAIN_HOT_TAG_CLICK             = "DiscoverMainPageClickTag"; //点击 热门Tag
	
	// 目的地游记列表 从search点击进来的
	public static final String UMENG_KEY_V414_DISCOVER_SEARCH_TOUR_CLICK = "PlazaSearchClickOneTrip";        
	/**
	 * PlazaSearchClick names use One for a single item and More for the list button, for trips,
	 * destinations and users.
	 */
	public static final String UMENG_KEY_V414_DISCOVER_SEARCH_TOUR_MORE  = "PlazaSearchClickMoreTrip";           
	public static final String UMENG_KEY_V414_DISCOVER_SERACH_DEST_MORE  = "PlazaSearchClickMoreDest";        
	public static final String UMENG_KEY_V414_DISCOVER_SEARCH_USER_CLICK = "PlazaSearchClickOneUser";    
	public static final String UMENG_KEY_V414_DISCOVER_SEARCH_USER_MORE  = "PlazaSearchClickMoreUser";
	public static final String UMENG_KEY_V414_DISCOVER_SEARCH_DEST_CLICK = "PlazaSearchClickOneDest";   //点击了目的地	
	
	// 地点页面
	public static final String UMENG_KEY_V414_DISCOVER_SCENERY_RECORD_CLICK_IN_MORE = "SpotPageMorePhotoClick"; // 地点- 进入：更多照片
  
  // 照片阅读器
  public static final String UMENG_KEY_V414_GALLERY_MORE_CLICK    	  = "TripViewMoreButton";      //点击了更多
  
  //点击了poi
  public static final String UMENG_KEY_V414_GALLERY_POI_CLICK    	    = "GalleryRecordPoiClicked";
  
  // 点击了保存
  public static final String UMENG_KEY_V414_GALLERY_SAVE_IMAGE_CLICK  = "GalleryRecordImageSaved";
  
  //更多好友邀请页面
  public static final String UMENG_KEY_V412_friend_1 = "FindFriendsInvitedTouristAvatarClick"; //画了游记的
  /**
   * The find-friends names come in AvatarClick and Follow pairs for each list, numbered in that
   * order: odd numbers for avatars, even numbers for follows.
   */
  public static final String UMENG_KEY_V412_friend_2 = "FindFriendsInvitedTouristFollow";  //关注
  public static final String UMENG_KEY_V412_friend_3 = "FindFriendsSearchUserAvatarClick";
  public static final String UMENG_KEY_V412_friend_4 = "FindFriendsSearchUserFollow";
  public static final String UMENG_KEY_V412_friend_5 = "FindFriendsNearbyUserAvatarClick"; //附近有趣玩家
  public static final String UMENG_KEY_V412_friend_6 = "FindFriendsNearbyUserFollow";
  public static final String UMENG_KEY_V412_friend_7 = "FindFriendsSimilarUserAvatarClick"; // “看看谁和你兴趣最相仿” 
  public static final String UMENG_KEY_V412_friend_8 = "FindFriendsSimilarUserFollow";
  
  // 找好友入口
  public static final String UMENG_KEY_V412_friend_15 = " v4_Event_FindFriendClick";
  public static final String UMENG_KEY_V412_friend_16 = " v4_Event_FindFriendSearchClick";
  public static final String UMENG_KEY_V412_friend_17 = " v4_Event_NearByClick";
  public static final String UMENG_KEY_V412_friend_18 = " v4_Event_CommonInterestClick";
  
  // friend
  public static final String UMENG_KEY_V414_friend_19 = "FeedPageCommentViewClick";
  /**
   * Same string as UMENG_KEY_V412_friend_11, so sends from either constant are counted together.
   */
  public static final String UMENG_KEY_V414_friend_20 = "FeedPageContentClick";
  
  //活动
  public static final String UMENG_KEY_V414_friend_21 = "ActivityPageContentClick";
  
  // 博主
  public static final String UMENG_KEY_V414_friend_22 = "FindFriendsRecUserAvatarClick";
  public static final String UMENG_KEY_V414_friend_23 = "FindFriendsRecUserFollow";
  
  // 视客秀
  public static final String UMENG_KEY_V414_friend_24 = "FindFriendsStarUserClick";     // 点击 视客秀 条目
  public static final String UMENG_KEY_V414_friend_25 = "FindFriendsStarUserAvatarClick";
  public static final String UMENG_KEY_V414_friend_26 = "FindFriendsStarUserFollow";
  
  // profile
  public static final String UMENG_KEY_V412_profile_1 = "v4_Event_SubTabPrivateMail";   //profile消息只点"私信"
  
  /**
   * The discover-v2 names share the V420_DiscoveryMainPage_ stem and are sent whole. None of them
   * contains a format placeholder or ends in an underscore.
   */
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_WANT_USERS   = "V420_DiscoveryMainPage_WantUsers";    // discover-v2 点击了想去的用户数
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_VISITED_USERS = "V420_DiscoveryMainPage_VisitedUsers";   // discover-v2 点击了去过的用户数
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_TIP_CONTENT  = "V420_DiscoveryMainPage_TipContent";       // discover-v2 点击了游记
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_TIP_TAG_CONTENT = "V420_DiscoveryMainPage_TipTagContent";
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_RATE_SPOT    = "V420_DiscoveryMainPage_RateSpot";       // discover-v2 点击点评
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SUBSCRIBE    = "V420_DiscoveryMainPage_Subscribe";      // discover-v2 点击订阅
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SHOW_TRIPS   = "V420_DiscoveryMainPage_ShowTrips";      //  discover-v2 展示游记, i: 游记数量
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SHOW_TIPS    = "V420_DiscoveryMainPage_ShowTips";       // discover-v2 展示攻略
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SHOW_SPOTS   = "V420_DiscoveryMainPage_ShowSpots";      // discover-v2 展示地点
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SHOW_PICS    = "V420_DiscoveryMainPage_ShowPics";       // discover-v2 展示图片
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_HOT_TAG_CONTENT = "V420_DisocveryMainPage_HotTagContent";        //discover-v2 热门标签点击条目点击标签i
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_HOT_TAG_MORE  = "V420_DiscoveryMainPage_HotTagMore";          //discover-v2 热门标签点击更多
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SORT_LATEST   = "V420_DiscoveryMainPage_SortLatest";          //discover-v2 点击最新排序
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SORT_HOTEST   = "V420_DiscoveryMainPage_SortHotest";        // discover-v2 点击赞热图最高排序
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_SORT_RANKING  = "V420_DiscoveryMainPage_SortRanking";      //discover-v2 点击榜点评
  public static final String  UMENG_KEY_V420_DISCOVERY_MAIN_PAGE_CITY_IDENTITY = "V420_DiscoveryMainPage_CityIdentity";       //点击了城市标签
  
  /**
   * Two %d slots are filled in order: stat(c, key, 2, 7) sends DiscoverSubscribeTagContent_2_7.
   * With only one argument, String.format throws MissingFormatArgumentException before anything is
   * sent.
   */
  public static final String  UMENG_KEY_V420_DISCOVER_SUBSCRIBE_TAG_CONTENT  = "DiscoverSubscribeTagContent_%d_%d";       
  /**
   * One %d slot: stat(c, key, 4) sends V420_DiscoverHomePage_SubscribeMore_4. String.format
   * ignores any extra arguments.
   */
  public static final String  UMENG_KEY_V420_DISCOVER_SUBSCRIBE_MORE      = "V420_DiscoverHomePage_SubscribeMore_%d";          
  public static final String  UMENG_KEY_V420_DISCOVER_HOME_PAGE_MORE = "V420_DiscoverHomePage_More_%d";      
  public static final String  UMENG_KEY_V420_DISCOVER_HOME_PAGE_TAG_MORE = "V420_DiscoverHomePage_TagMore_%d";      //点击了目的地tab标签更多
  /**
   * %d accepts integral values only. Passing a String id here makes String.format throw
   * IllegalFormatConversionException, and no event is sent.
   */
  public static final String  UMENG_KEY_V420_DISCOVER_HOME_PAGE_EVENT_CONTENT = "V420_DiscoverHomePage_EventContent_%d_%d";     //点击了活动 
  public static final String  UMENG_KEY_V420_DISCOVER_HOME_PAGE_TAG_CONTENT = "V420_DiscoverHomePage_TagContent_%d_%d";       //点击了标签
  
  //TripView Bottom 统计
  public static final String UMENG_KEY_V420_TRIP_VIEW_BOTTOM_EDIT = "V420_TripViewBottom_Edit";          //游记 编辑，游记页面下面的
  public static final String UMENG_KEY_V420_TRIP_VIEW_BOTTOM_SCAN_QR = "V420_TripViewBottom_ScanQR";
  
  //TripView Top 统计
  public static final String UMENG_KEY_V420_TRIP_VIEW_TOP_SCAN_QR = "V420_TripViewTop_ScanQR";      //游记上方的扫码
  public static final String UMENG_KEY_V420_TRIP_VIEW_TOP_EDIT = "V420_TripViewTop_Edit";      //travel diary toop : edit
  public static final String UMENG_KEY_V420_TRIP_VIEW_TOP_DELETE = "V420_TripViewTop_Delete";   // trip view top：删除游记
 
 // addOrEditRecord //v420 游记添加‘dabb’ 
  public static final String UMENG_KEY_V420_ADDOREDIT_RECORD_AS_ATIP   = "V420_AddOrEditRecord_AsATip";  //游记添加 or 编辑： 游记添加dabb
  
 // 镜像和加滤镜
  public static final String UMENG_KEY_V420_APPLY_ANY_FILTER           = "V420_ApplyAnyFilterToImage"; // 记录加了多少滤镜
  public static final String UMENG_KEY_V420_APPLY_ANY_ROTATION     = "V420_ApplyAnyRotateToImage"; // 记录旋转了多少照片
  
  // add record v420
  public static final String UMENG_KEY_V420_ADD_RECORD_SELECT_TOUR   = "V420_AddRecord_SelectTour";           //添加记录切换游记
  public static final String UMENG_KEY_V420_ADD_RECORD_CREATE_TRIP   = "V420_AddRecord_CreateTour";           // 添加记录 新增游记
  
  public static final String UMENG_KEY_V420_FEED_PAGE_STICKER_TAG   = "V420_FeedPage_StickerTag";  //首页->点击贴纸中tag
  
  //v502
  public static final String UMENG_KEY_V502_SEARCH_RESULT_MORE_PRODUCTS         = "V502_SearchResult_MoreProducts"; //主页->点击商品列表中"更多"的
  public static final String UMENG_KEY_V502_SEARCH_RESULT_PRODUCT_CONTENT   = "V502_SearchResult_ProductContent"; //主页->点击了商品列表
  public static final String UMENG_KEY_V502_EDIT_RECORD_ADD_EXPERIENCE            = "V502_EditRecord_AddExperience"; // 编辑记录->点击选择游乐项目
  public static final String UMENG_KEY_V502_DISCOVERY_MAIN_PAGE_PRODUCTS = "V502_DiscoveryMainPage_Products";
  
  //v506
  public static final String UMENG_KEY_V506_CityPageOneHotSpotClicked                 = "CityPageOneHotSpotClicked";  // 点击原生site那个小热点地点 k:CityPageOneHotSpotClicked_[site_id]_[spot_id]
  /**
   * The V506 notes describe keys built by appending ids with underscores. For site 3 and product 9
   * the name is CityPageOneProductClicked_3_9, and these prefixes have no trailing underscore of
   * their own.
   */
  public static final String UMENG_KEY_V506_CityPageOneProductClicked                  = "CityPageOneProductClicked";   // 点击原生site下面那个商品 k:CityPageOneProductClicked_[site_id]_[product_id]
  public static final String UMENG_KEY_V506_CityPageAllSpotClicked                         = "CityPageAllSpotClicked";  //   k:CityPageAllSpotClicked_[site_id]
  public static final String UMENG_KEY_V506_CityPageAllProductsClicked                   = "CityPageAllProductsClicked";   //  k:CityPageAllProductsClicked_[site_id]

  public static final String UMENG_KEY_V506_CountryPageOneHotCityClicked                  = "CountryPageOneHotCityClicked";  // k:CountryPageOneHotCityClicked_[country_id]_[site_id]
  public static final String UMENG_KEY_V506_CountryPageAllCityClicked                        = "CountryPageAllCityClicked";   // k:CountryPageAllCityClicked_[country_id]

  public static final String UMENG_KEY_V506_DestinationPGCClicked                                = "DestinationPGCClicked";    //顶部PGC点击次数 k:DestinationPGCClicked_[country_id]
  public static final String UMENG_KEY_V506_DestinationWriteTipClicked                         = "DestinationWriteTipClicked";    //顶部发起游记 k:DestinationWriteTipClicked_[country_id]
  public static final String UMENG_KEY_V506_DestinationPeopleClicked                             = "DestinationPeopleClicked";      //顶部分享经验攻略 k:DestinationPeopleClicked_[country_id]
  public static final String UMENG_KEY_V506_DestinationRankingClicked                           = "DestinationRankingClicked";  // k:DestinationRankingClicked_[country_id]

  public static final String UMENG_KEY_V506_SpotPageAddressClicked                                = "SpotPageAddressClicked";     // k:SpotPageAddressClicked_[site_id]
  /**
   * The phone text is appended as it is, so the same number written in two formats produces two
   * different event names.
   */
  public static final String UMENG_KEY_V506_SpotPagePhoneClicked                                     = "SpotPagePhoneClicked";  // 电话按钮 k:SpotPagePhoneClicked_[site_id]_[phone]
  public static final String UMENG_KEY_V506_SpotPageCorrectClicked                                   = "SpotPageCorrectClicked";  // 纠错按钮 SpotPageCorrectClicked_[site_id]

  /**
   * The site URL is appended as text, so the event name holds the whole address, slashes and colon
   * included.
   */
  public static final String UMENG_KEY_V506_SpotPageWebsiteClicked                                = "SpotPageWebsiteClicked";  //k:SpotPageWebsiteClicked_[site_id]_[site_url]]
  public static final String UMENG_KEY_V506_CREATETOUR_STAG =  "CreateTripSuggestedTagClicked";
  public static final String UMENG_KEY_V506_CREATETOUR_ADDTAG =  "CreateTripAddTagClicked";

  
	/**
	 * Sends category as the Umeng event and key as the label under it, with no Logger line. A call
	 * with exactly two String arguments after the Context resolves here, not to the varargs
	 * overload, because Java tries fixed-arity methods first. So stat(c, fmt, someString) sends
	 * fmt unformatted, with someString as its label.
	 */
	public static void stat(Context c, String category, String key) {
		MobclickAgent.onEvent(c, category, key);
	}

	/**
	 * Two-argument calls always land here and never reach the varargs overload with an empty
	 * array, since fixed arity wins. The key is sent unformatted, so any %d in it is sent
	 * literally.
	 */
	public static void stat(Context c, String key) {
		MobclickAgent.onEvent(c, key);
		// Logging happens after the send and only in this overload, under the NETWORK scope. The
		// other two overloads send without writing a log line.
		Logger.log(Logger.SCOPE.NETWORK, "UmengUtil " + key);
	}
	// key 为格式串，param 为填入的参数
	public static void stat(Context c, String key, Object... param){
		// Reached only when the arguments after the key are not exactly one String, for example
		// numbers, a cast such as (Object) s, or an explicit Object[]. String.format uses the
		// default locale, and any format error is thrown here, so nothing is sent.
		key = String.format(key, param);
		// The formatted string replaces the key parameter and is sent as a bare event with no
		// category or Logger line. For example, PlazaClickNaviBtn_%d with 3 arrives as
		// PlazaClickNaviBtn_3.
		MobclickAgent.onEvent(c, key);
	}
  
	/**
	 * Only the array reference is final; its elements stay assignable. Valid indexes are 0 to 2,
	 * and any other index throws ArrayIndexOutOfBoundsException.
	 */
	public final static String[] MESSAGE_VIEW_SUB_TABS = new String[]{"comment", "private_mail", "system_notify"};
	/**
	 * Three entries at indexes 0 to 2, in the order tour, destination, record. An index computed
	 * elsewhere must stay inside that range.
	 */
	public final static String[] LIKE_VIEW_SUB_TABS = new String[]{"tour", "destination", "record"};

}
