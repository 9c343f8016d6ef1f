/*
 * Lists errno values from the server, grouped by feature into numeric blocks written as literals.
 * General errors take 0 to 10, registration the 100s, login the 200s, profile the 300s, and the
 * groups continue up to the GIS, discovery and recommend codes in the 4000s. No value here lies
 * between 2001 and 2999, the range ClientErr.isClientError treats as client-side, so the two sets
 * can be told apart by number alone. ERR_PUSH_TEST_FAIL (3001) and the blacklist block lie just
 * above ClientErr's upper bound of 3000. Nothing here checks that values are unique or ordered, so
 * a new code has to be picked by hand, outside the existing blocks and outside the client range.
 */
package com.dallarel.util.api;

/**
 *errno
 */
public class ServerErrorConstant {
		
	/**
	 * ERR_OK is the only zero value; every other constant here is named as an error.
	 */
	public final static int ERR_OK = 0;
	public final static int ERR_UNKNOWN = 1;
	public final static int ERR_INTERNAL = 2;
	public final static int ERR_DB = 3;
	public final static int ERR_NOTLOGIN = 4;
	public final static int ERR_SESSION = 5;
	public final static int ERR_CHKINPUT = 6;
	public final static int ERR_NOTIMPLEMENT = 7;
	public final static int ERR_DEBUG = 8;
	public final static int ERR_NOACCESS = 9; //没有权限完成操作
	
	// Banned ws use
	public final static int ERR_BANWORD = 10;
	// 推送功能测试失败
	public final static int ERR_PUSH_TEST_FAIL = 3001;
	
	//登陆错误
	public final static int ERR_LOGIN_USER	= 201;	// 同用户名冲突
	public final static int ERR_LOGIN_PASSSHA1 = 202;	// 密码使用sha1加密错误
	public final static int ERR_LOGIN_REJECT = 203;		// 用户名不符合要求被拒绝
	public final static int ERR_LOGIN_SINAPASSWD = 204;	// 用户名不在黑名单中
	
	//注册错误
	public final static int ERR_REG_USERNAME =	101;
	/**
	 * Registration codes take 101 to 105 and login codes 201 to 204, so the hundreds digit tells
	 * which flow failed.
	 */
	public final static int ERR_REG_PASSSHA1 =	102;
	public final static int ERR_REG_ACCOUNT_EXIST = 103;
	public final static int ERR_REG_PHONE_INVALID = 104;
	public final static int ERR_REG_PHONE_CODE_INVALID = 105;


	// verify email error
	public final static int ERR_VERIFYEMAIL_ALREAYDONE = 1901;
	/**
	 * Email and mobile verification share the 19xx block, with 1901 to 1903 for email and 1904 to
	 * 1906 for mobile.
	 */
	public final static int ERR_VERIFYEMAIL_NOTEXISTS = 1902;
	public final static int ERR_VERIFYEMAIL_RATELIMIT = 1903;

	// verify mobile error
	public final static int ERR_VERIFYMOBILE_EXISTS = 1904;
	public final static int ERR_VERIFYMOBILE_EXPIRE = 1905;
	public final static int ERR_VERIFYMOBILE_RATELIMIT = 1906;

	//list收藏错误
	public final static int ERR_FAV_TOURNOTEXIST = 901;
	
	//fetchTour获取游记，Touridx非法
	public final static int ERR_FETCH_TOURNOTEXIST = 1001;
	
	//修改个人信息错误
	public final static int ERR_PROFILE_AVASIZE = 301; // 用户上传头像尺寸错误,大图或者小图未生成
	/**
	 * Profile codes run from 301 to 310 with no gaps.
	 */
	public final static int ERR_PROFILE_AVAUPLOAD = 302 ; // 用户上传头像失败
	public final static int ERR_PROFILE_NICKEXISTED = 303; // 同名错误
	public final static int ERR_PROFILE_ERRPASS = 304; // 原密码错误
	public final static int ERR_PROFILE_NOTCLOSED = 305; // Tag: Obsoleted 客户端已经取消这个功能
	public final static int ERR_PROFILE_NOTUPDATED = 306; // not updated
	public final static int ERR_PROFILE_NICKINVALID = 307; // nick name includes invalid char
	public final static int ERR_PROFILE_CANNOT_SETEMAIL = 308; // Cannot set Email
	public final static int ERR_PROFILE_CANNOT_SETEMOBILE = 309; // Cannot set Mobile
	public final static int ERR_PROFILE_USER_NOTEXIT = 310; // user not exist 
	
	// 相关性错误
	public final static int ERR_FOLLOW_SELF = 1201; // 不能加自己
	/**
	 * Follow codes run from 1201 to 1206.
	 */
	public final static int ERR_FOLLOW_USERNOTEXIST = 1202; // 加入关注的人没找到
	public final static int ERR_FOLLOW_ALREADY = 1203; // 已经加入关注
	public final static int ERR_FOLLOW_CANEL_ADMIN = 1204; // 不能取消系统管理关注
	public final static int ERR_FOLLOW_NEED_FOLLOW = 1205; // 互相关注
	public final static int ERR_FOLLOW_TOO_MUCH = 1206; // 过多关注
	
	// 团队相关
	public final static int ERR_TEAM_MAXMEMBER = 1701; 
	/**
	 * Team codes run from 1701 to 1706 and mix 'final static' with 'static final' declarations,
	 * which mean the same in Java.
	 */
	public final static int ERR_CANNOT_JOIN = 1702;
	public final static int ERR_TEAM_NOTALONE = 1703;
	public final static int ERR_TEAM_NOTTEAMTOUR = 1704;
	public static final int ERR_ADD_A_MEMBER_WHO_IS_ALREADY_IN = 1705;
	public static final int ERR_TEAM_INVITE_EXPIRED = 1706;

	//第三方合作, 错误
	public final static int ERR_PF_WRONGID = 1801; // 合作帐号错误，没有找到
	/**
	 * Third-party account codes run from 1801 to 1806.
	 */
	public final static int ERR_PF_CANNOTBIND = 1802; // 合作帐号不能绑定，已经绑定了多个帐号
	public final static int ERR_PF_CANNOTUNBIND = 1803; // 合作帐号不能解除绑定
	public final static int ERR_PF_WRONGSECRET = 1804; // 密码错误
	public final static int ERR_PF_WRONGCREATE = 1805; // 用户已经设置了密码
	public final static int ERR_PF_WRONGBIND = 1806; // 帐号已经绑定
	
	//邮件
	public final static int ERR_MAIL_TOONE = 1301; //msg is to none. will return userid:0
	/**
	 * Mail codes run from 1301 to 1305.
	 */
	public final static int ERR_MAIL_TOSELF	= 1302; //msg to self
	public final static int ERR_MAIL_ERRUSER = 1303; //msg to some one not exist
	public final static int ERR_MAIL_NOTEXIST = 1304;	//msg not exist
	public final static int ERR_MAIL_DUPLICATED	= 1305; //duplicated msg
	
	//游记评论，相关
	public final static int ERR_CMT_NOTEXIST = 601;
	/**
	 * Comment codes take 601 to 604, and the like codes below start at 611 in the same 6xx block.
	 */
	public final static int ERR_CMT_NOPM = 602;	// app only allow write. pm don't allow write comments on site
	public final static int ERR_CMT_DUPLICATED = 603;	// uid a repeat msg to tid
	public final static int ERR_CMT_BANNED = 604;	// 评论带有谩骂中伤之词，或涉嫌广告，支持一下、回复一下
	
	//游记评论相关， 顶，踩
	public final static int ERR_LIKE_LIKED = 611;	//已经顶过像了
	public final static int ERR_LIKE_DISLIKED = 612; // 已经踩过了
	
	//游记修改删除，评论create
	public final static int ERR_TOUR_EDITFAILD = 501;
	/**
	 * Tour codes run from 501 to 505. ERR_FAV_TOURNOTEXIST (901) and ERR_FETCH_TOURNOTEXIST (1001)
	 * also name tours but sit in other blocks.
	 */
	public final static int ERR_TOUR_DELFAILED = 502;
	public final static int ERR_TOUR_WASDEL = 503;

	public final static int ERR_TOUR_DUPLICATED = 504;	// 该游记内容重复
	public final static int ERR_TOUR_COVER_SIZE = 505;	// 封面尺寸错误
	
	//图片分享，相关
	public final static int ERR_REC_NEWTOURNM =	401;	//创建新游记修改失败
	/**
	 * Record codes run from 401 to 411 and then 413, and 412 has no constant here.
	 */
	public final static int ERR_REC_FILESIZE = 402;
	public final static int ERR_REC_UPLOAD = 403;
	public final static int ERR_REC_IMGSIZE	= 404;
	public final static int ERR_REC_EMPTYTXT = 405;
	public final static int ERR_REC_EDITFAILED = 406;
	public final static int ERR_REC_DELFAILED = 407;
	public final static int ERR_REC_NOTEXIST = 408;
	public final static int ERR_REC_NOPERMIT = 409;
	public final static int ERR_REC_FILEMD5 = 410;
	public final static int ERR_REC_RETRY =	411;
	public final static int ERR_REC_DUPLICATED = 413;

	// recommend
	public final static int ERR_DISDIR_NOTEXIST = 4201;
	// discovery
	public final static int ERR_DIS_MONGO = 4101;
	/**
	 * Discovery codes 4101 to 4104, GIS codes 4001 to 4002 and the recommend code 4201 make up the
	 * 4xxx range. Each MONGO code takes the first value of its block.
	 */
	public final static int ERR_DIS_LOCALITY_NOTEXISTS = 4102;
	public final static int ERR_DIS_SCENERY_NOTEXISTS = 4103;
	public final static int ERR_DIS_WRONG_OBJTYPE = 4104;
	
	
	// gis
	public final static int ERR_GIS_MONGO = 4001;
	public final static int ERR_GIS_LOCALITY_NOTEXISTS =4002;
		
	/**************************************************************
	 * ********************** 黑名单 32xx **************************
	 **************************************************************
	 */
	public static final int ERR_BLACK_LIST_BASE = 3200;
	/**
	 * Blacklist codes equal ERR_BLACK_LIST_BASE plus 1 to 8 but are written as literals, so
	 * changing the base does not move them. All of them are above 3000, so isClientError returns
	 * false for each.
	 */
	public static final int ERR_BLACKLIST_SELF = 3201;
	public static final int ERR_BLACKLIST_USERNOTEXIST = 3202;
	public static final int ERR_BLACKLIST_ERROR = 3203;
	public static final int ERR_BLACKLIST_ADMIN = 3204;
	public static final int ERR_BLACKLIST_CANNOT_FOLLOW = 3205;
	public static final int ERR_BLACKLIST_CANNOT_CMT = 3206;	// users cannot comment
	public static final int ERR_BLACKLIST_CANNOT_MAIL = 3207;
	public static final int ERR_BLACKLIST_CANNOT_JOIN = 3208;
	
	/**************************************************************
	 * ********************** endof 黑名单 32xx ********************
	 **************************************************************
	 */
	
	

}
