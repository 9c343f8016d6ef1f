/*
 * Holds app-wide constants: user relation codes, source tags, broadcast action strings for
 * download, upload, sticker, tour, news and location events, group role codes, cache size limits
 * in bytes, and folder and asset names. None of it runs. Changing an action string changes what
 * senders and receivers must agree on, and changing a folder name moves where files are looked
 * for.
 */
package com.dallarel.app;

public class Constant  {
    /**
     * Relation codes run from 1 to 4; RELATION_BOTH (3) numerically equals RELATION_I_FOLLOW_HIM |
     * RELATION_HIM_FOLLOW_ME (1 | 2), while RELATION_ME (4) is a separate value.
     */
    public static final int RELATION_I_FOLLOW_HIM = 1;
    public static final int RELATION_HIM_FOLLOW_ME = 2;
    public static final int RELATION_BOTH = 3;
    public static final int RELATION_ME = 4;
    
    /**
     * These source tags are strings, so callers must compare them with equals rather than ==.
     */
    public static final String TYPE_FROM_SERVICE = "service";
    public static final String TYPE_FROM_SPLASH = "splash";
    /**
     * UI通知:下载开始
     */
	public static final String ACTION_DownloadStart = "com.dallarel.action.download.start";
	/**
	 * UI通知：下载结束
	 */
	public static final String ACTION_DownloadedOne = "com.dallarel.action.download.finishone";
	/**
	 * UI通知：下载失败
	 */
	public static final String ACTION_DownloadFailed = "com.dallarel.action.download.failed";
	/**
	 * UI通知：设置数字
	 */
	public static final String ACTION_UploadNumber = "com.dallarel.action.upload.number";

	/**通知新闻中心更新信息数量*/
	public static final String Action_LOGIN = "com.dallarel.action.login.state";
	/**
	 * Each action string has to match exactly between the broadcast sender and the filter that
	 * receives it; all share the com.dallarel.action prefix.
	 */
	public static final String Action_NewsALL = "com.dallarel.action.news.all";
	public static final String Action_News = "com.dallarel.action.news";
	public static final String Action_NewsMsg = "com.dallarel.action.news.msg";
	public static final String Action_NewsFans = "com.dallarel.action.news.fans";
	public static final String Action_1On1NewMail = "com.dallarel.action.1on1newmail";

	/************************* upload begin ******************************/
	public static final String UPLOAD_FOLDER = "OnTheRoad/UploadPool";
	public static final String Action_UploadedOne = "com.dallarel.action.upload.finishone";
	public static final String ACTION_UPLOAD_START = "com.dallarel.action.upload.start";
	/**发布队列发完了*/
	public static final String ACTION_UPLOAD_DONE = "com.dallarel.action.upload.done";
	public static final String ACTION_UPLOAD_NEXT_SET_START = "com.dallarel.action.upload.nextsetstart";
	public static final String ACTION_UPLOAD_NEXT_SET_DONE = "com.dallarel.action.upload.nextsetdone";
	/**
	 * 发布队列的当前长度
	 */
	public static final String ACTION_UPLOAD_QUEUE_SIZE = "com.dallarel.action.upload.size";
	public static final String ACTION_UPLOAD_TOUR_UPDATED = "com.dallarel.action.upload.tourupdated";
	public static final String ACTION_UPLOAD_TOUR_INSERTED = "com.dallarel.action.upload.tourinserted";
	public static final String ACTION_UPLOAD_RECORD_UPLOADED = "com.dallarel.action.upload.recinserted";
	public static final String ACTION_UPLOAD_RECORD_DELETED = "com.dallarel.action.uplaod.recdeleted";
	public static final String ACTION_UPLOAD_TOUR_DELETED = "com.dallarel.action.upload.tourdeleted";
	/** 中断！！ */
	public static final String ACTION_UPLOAD_INTERRUPT = "com.dallarel.action.upload.interrupt";
	public static final String Action_UploadProgress = "com.dallarel.action.upload.progress";
	public static final String ACTION_UploadFailed = "com.dallarel.action.upload.failed";
	/**游记贴纸上传开始*/
	public static final String ACTION_STICKER_START = "com.dallarel.action.sticker.start";
	/**游记贴纸上传完了*/
	public static final String ACTION_STICKER_FINISH = "com.dallarel.action.sticker.finish";
	/**游记贴纸上传失败*/
	public static final String ACTION_STICKER_FAILED = "com.dallarel.action.sticker.failed";
	/**删除一个tour*/
	public static final String ACTION_DELETE_TOUR = "com.dallarel.action.delete.tour";
	/**添加tour*/
	public static final String ACTION_INSERT_TOUR = "com.dallarel.action.insert.tour";
	/**删除record*/
	public static final String ACTION_DROP_RECORD = "com.dallarel.action.drop.record";
    /**
     * 发推送测试地址成功
     */
	public static final String ACTION_PUSH_TEST_SUCCESS = "com.dallarel.action.pushtest";
	/**UI上更新贴纸*/
	public static final String ACTION_UPDATE_STICKER = "com.dallarel.action.update.sticker";
	/**UI上更新贴纸某一格*/
	public static final String ACTION_UPDATE_STICKERTAG = "com.dallarel.action.update.stickertag";
	/************************* upload end *****************************/
	//////////////////////////////////////////////
	
	/*****************位置失败信息*/
	public static final String ACTION_LOCATION_FAIL = "com.dallarel.action.location.failed";
	public static final String ACTION_LOCATION_SETTING = "com.dallarel.action.location.setting";
	public static final String ACTION_LOCATION_UPDATED = "com.dallarel.action.location.update";
	////////////////////////////////////////
	public static final String ROLE_MEMBER_KICK = "-2";// for invited group,"被踢掉的-2"
	public static final String ROLE_INVITED_BYKING = "4";// for invited group,"被邀请的人"
	public static final String ROLE_MEMBER = "2";// for invited group,"被邀请的人的role是2（成员）"
	public static final String ROLE_KING = "1";// role是1（王者）"
	public static final String ROLE_NONE = "0";// 既不是king 也不是member"
    
	/**
	 * Sizes are int products widened to long: 30*1024*1024 = 31,457,280 bytes, which fits in int.
	 * A product above 2,147,483,647 would overflow before widening unless one factor were written
	 * as a long.
	 */
	public static final long CACHE_SD_MIN = 30*1024*1024;//30M  删除并提示时的最小值
	/**
	 * 100*1024*1024 is 104,857,600 bytes.
	 */
	public static final long CACHE_IMAGE_MAX = 100*1024*1024;//100M
	/**
	 * 50*1024*1024 is 52,428,800 bytes.
	 */
	public static final long CACHE_IMAGE_DELETE = 50*1024*1024;//50M 如果缓存大于CACHE_IMAGE_MAX，则删除最早的缓存
	
	/**
	 * BANNER_DIR ends in a slash, so a file name can be appended by plain string concatenation,
	 * unlike the OnTheRoad folder names.
	 */
	public static final String  BANNER_DIR = "banner/";
    /**
     * 离线游记下载文件夹名称
     */
    public static final String OFFLINE_TOURS_FOLDER = "OnTheRoad/OfflineTours";
    /**
     * 下载文件夹路径
     */
    public static final String DOWNLOAD_FOLDER = "OnTheRoad/DownloadCache";
    /**
     * The leading dot in .video_cache, as in .filter_img, hides the folder from Unix-style
     * listings. These OnTheRoad paths have no leading slash, unlike FILTER_CONFIG_FOLDER, and
     * checkFilterImages joins FILTER_FOLDER as new File(sdDir, FILTER_FOLDER).
     */
    public static final String VIDEO_CACHE_FOLDER = "OnTheRoad/.video_cache";
    /**
     * 滤镜文件夹路径
     */
    public static final String FILTER_FOLDER = "OnTheRoad/.filter_img";
    /**
     * 读取滤镜配置文件路径
     */
    public static final String FILTER_CONFIG_FOLDER = "/OnTheRoad/FilterConfig";
    
    /**滤镜、表情目录和文件*/
    
	public static final String FILTER_DIR = "filter_img";
	public static final String EMOJI_DIR = "emoji_new";
	public static final String EMOJI_ZIP_FILE = "emoji_hdpi_new.zip";
    
    public static final String TAG_RECORD_PHOTO = "照片";
}
