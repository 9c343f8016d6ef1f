package com.dallarel.app;

public class URLConstant {

	/**
	 * Same path as URL_ADDR_T_B; the two are separate constants, so editing one leaves the other
	 * on the old endpoint.
	 */
	public static final String URL_ADDR = "php/formAction.php";
	public static final String URL_ADVERTISEMENT = "php/advertisement.php";

	public static final String URL_ADDR_S = "php/shareApp.php";
	public static final String URL_CMT_ADDRESS = "php/cmtAction.php";

	public static final String URL_ADDR_T_B = "php/formAction.php";
	public static final String URL_ADDR_T_BS = "php/searchAction.php"; // 查询

	public static final String URL_ADDR_R = "php/tdAction.php";// 行记

	// 用户行程
	public static final String URL_ADDR_DYNAMIC = "php/userDynamic.php";
	// 用户成就
	public static final String URL_ADDR_PASSPORT = "php/uachvAction.php";

	// 用户定位
	public static final String URL_ADDR_LOCATION = "php/us.php";
	// 加积分
	public static final String URL_ADDR_ADDREC = "php/addRec.php";

	public static final String URL_ADDR_TAO_PRODUCT = "php/troadAction.php";

	// 接触到的内容
	public static final String URL_ADDR_ITEM = "php/getItem.php";
	// 活动信息
	public static final String URL_ACTIVITY = "http://app.tripsite.example/jqm/android.php";

	//用户 Feed
	public static final String URL_ADDR_FEED = "php/feed.php";

	// 了解广场和我的关联
	public static final String URL_ADDR_PLAZA = "php/plaza.php";

	// 点赞
	public static final String URL_ADDR_UPNUM = "php/upNum.php";

	// 举报
	public static final String URL_ADDR_REPORT = "php/rptAbuse.php";

	// 事件数据
	public static final String URL_GET_EVENT_LIST = "php/eventAction.php";

	// 推送
	public static final String URL_PUSH = "php/pushAction.php";

	public static final String PROFILE_PIN_BLUE = "http://img.tripsite.example/demo27/img/f640/common/icon_profile_pin_blue.png";
	public static final String PROFILE_PIN_RED = "http://img.tripsite.example/demo27/img/f640/common/icon_profile_pin_red.png";
	public static final String URL_GOOGLE_MAP_PIN = "http://img.tripsite.example/demo27/img/f640/common/icon_map_pin.png";
	public static final String URL_GOOGLE_MAP_PIN_SMALL = "http://img.tripsite.example/demo27/img/f640/common/icon_map_pin_small.png";
	//用户基础信息
	public static final String URL_GET_USERMSG = "php/userMsg.php";
	//用户主页信息
	public static final String URL_GET_PROFILE = "php/userProfile.php";
	//用户成就列表
	public static final String URL_GET_GLORY = "php/gloryAction.php";

	//用户注册
	public static final String URL_BASE_INTEREST = "php/interestAction.php";

	//用户登陆
	public static final String URL_LOGIN_ADDRESS = "php/loginAction.php";
	/**
	 * Relative but under web4/, not php/; the agreement and QA pages further down also sit in a
	 * web4/ folder but are given with a full host.
	 */
	public static final String URL_FORGET_PSW = "web4/wforget.php";
	//启动页
	public static final String URL_SPLASH_RECOMMAND = "php/bannerAction.php";

	//旅迹
	public static final String URL_TOUR = "php/tourAction.php";
	// base sticker
	public static final String URL_BASE_STICKER = "php/stickerAction.php";
	// user sticker
	public static final String URL_GET_STICKER_ADDRESS = "php/stickerAction.php";
	// user subscribed sticker
	public static final String URL_GET_SUBSCRIBED_ADDRESS = "php/stickerSubAction.php";

	public static final String URL_GET_FILTER_CONFIG = "php/filter.php";
	//getQiniu token url
	public static final String URL_GET_QINIU_TOKEN_RECOMMAND = "php/qiniu.php";
	public static final String URL_ADD_STICKER = "php/addSticker.php";

	public static final String URL_POI = "php/poiAction.php";
	public static final String URL_DISCOVER = "php/discoverAction.php";
	public static final String URL_EMOJI = "http://img.tripsite.example/img/emoji_unicode.zip";
	public static final String URL_MEDALS = "http://www.tripsite.example/app/medals";
	/**
	 * Relative like the php entries but outside the php/ folder and without a .php suffix.
	 */
	public static final String URL_POINTS = "app/point";
	public static final String URL_ARREEMENT = "http://img.tripsite.example/demo27/web4/agreement.html";
	public static final String URL_QA = "http://img.tripsite.example/demo27/web4/QA.html";
	/**
	 * The three qr/ paths share one prefix and, like URL_POINTS, have no file suffix.
	 */
	public static final String URL_QR_CODE_VERIFY = "qr/tourEditVerify";
	public static final String URL_QR_CODE_CONFIRM = "qr/tourEditConfirm";
	public static final String URL_QR_CODE_CANCEL = "qr/tourEditCancel";
	public static final String URL_TRAVELER = "http://www.tripsite.example/traveler";
	/**
	 * Already carries a query string, so further parameters have to be joined with '&' rather than
	 * a second '?'.
	 */
	public static final String URL_APK_UPDATE = "php/updateQuery.php?client=android";
	public static final String URL_ARTICLE = "php/article.php";
	public static final String DAILY_PRODUCTION = "http://www.tripsite.example/daily";
	/**
	 * This and SHARE_STICKER_DEBUG are the only addresses here ending in '/', so a value appended
	 * to either lands after the slash without adding one.
	 */
	public static final String SHARE_STICKER_PRODUCTION = "http://www.tripsite.example/tip/";
	public static final String SHARE_STICKER_DEBUG = "http://twww.tripsite-staging.example/tip/";
	/**
	 * Unlike the other debug addresses this one names port 8011, so it and DAILY_PRODUCTION differ
	 * in port as well as host.
	 */
	public static final String DAILY_DEBUG = "http://twww.tripsite-staging.example:8011/daily";
	public static final String MYMEDALS_PRODUCTION = "http://www.tripsite.example/app/mymedals";
	public static final String MYMEDALS_DEBUG = "http://twww.tripsite-staging.example/app/mymedals";
}
