/*
 * Holds app-wide limits and user settings backed by shared preferences: upload image quality and
 * the size limits derived from it, the Wi-Fi upload flag, one-shot guide flags and notification
 * keys. Every upload size getter rereads the stored quality, so a change made with setUploadQ
 * takes effect on the next call. init and saveGuideFlagState cache the guide flags in static
 * fields. isV650GuideStartup and isV4GuideRecord instead read preferences directly and clear their
 * flag on the first read.
 */
package com.dallarel.config;

import android.content.Context;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.io.FileUtil;
import com.dallarel.storage.preference.SharedPreferenceUtil;

public class AppConfig {

	public static final int THRESHOLD_INTRO = 70;
	public static final int THRESHOLD_TAG = 18;

	public static final int THRESHOLD_MAIL = 1000;

	public static final int THRESHOLD_CMT = 800;

	public static final int THRESHOLD_TOURNAME_MAX = 30;

	public static final int THRESHOLD_FOREWORD_MAX = 1500;
	public static final int THRESHOLD_RECORDWORDS = 1500;

	public static final int THRESHOLD_STICKER_MAX = 1500;

	public static final int UPLOAD_QUALITY_MEDDIUM = 1;
	public static final int UPLOAD_QUALITY_HIGH = 2;
	public static final int UPLOAD_QUALITY_ORIGINAL = 3;
	
	
	/**
	 * Each getter overwrites this from preferences before branching on it.
	 */
	private static int uploadQ=UPLOAD_QUALITY_ORIGINAL; //上传质量设置获得图片长宽
	public static final double NO_LOCATION = 1000; //没地址为
	
	/**
	 * 这里的长和宽不是实际的长与宽，是适配计算的宽与高
	 */
	public static int getUploadWidth() {
		// Maps quality to a width limit: original 900 (1024 - 124), high 768, medium 640, and 5000
		// for any other stored value.
		uploadQ = getUploadQ();
		if (uploadQ == UPLOAD_QUALITY_ORIGINAL)
			return 1024 - 124;
		else if (uploadQ == UPLOAD_QUALITY_HIGH) {
			return 768;
		}
		else if (uploadQ == UPLOAD_QUALITY_MEDDIUM) {
			return 640;
		}
		else {
			return 5000;
		}
	}


	public static int getUploadHeight() {
		// Height uses the same mapping: original 1440, high 1024, medium 960, otherwise 5000.
		uploadQ = getUploadQ();
		if (uploadQ == UPLOAD_QUALITY_ORIGINAL)
			return 1440;
		else if (uploadQ == UPLOAD_QUALITY_HIGH) {
			return 1024;
		}
		else if (uploadQ == UPLOAD_QUALITY_MEDDIUM) {
			return 960;
		}
		else {
			return 5000;
		}
	}
	
	/**
	 * 这里的长和宽不是实际的长与宽，是适配计算的宽与高
	 */
	public static int getUploadWidthForOriginalPic() {
		// Each quality moves up one step from getUploadWidth: original becomes 10000, high takes
		// the 900 that original gets there, and medium takes 768.
		uploadQ = getUploadQ();
		if (uploadQ == UPLOAD_QUALITY_ORIGINAL)
			return 10000;
		else if (uploadQ == UPLOAD_QUALITY_HIGH) {
			return 1024 - 124;
		}
		else if (uploadQ == UPLOAD_QUALITY_MEDDIUM) {
			return 768;
		}
		else {
			return 5000;
		}
	}


	public static int getUploadHeightForOriginalPic() {
		// Likewise for height: original 10000, high 1440, medium 1024, otherwise 5000.
		uploadQ = getUploadQ();
		if (uploadQ == UPLOAD_QUALITY_ORIGINAL)
			return 10000;
		else if (uploadQ == UPLOAD_QUALITY_HIGH) {
			return 1440;
		}
		else if (uploadQ == UPLOAD_QUALITY_MEDDIUM) {
			return 1024;
		}
		else {
			return 5000;
		}
	}


	/**
	 * 初始化一些APP配置
	 * @param ctx
	 */
	public static void init(Context ctx) {
		loadGuideFlagState(ctx);
	}
	public static int getUploadQ() {

		// Stored under upload_quality; a value never set reads as UPLOAD_QUALITY_ORIGINAL.
		uploadQ = (Integer) SharedPreferenceUtil.getIntValue(DallarelApplication.getInstance(),
				KEY_UPLOADQ, UPLOAD_QUALITY_ORIGINAL);
		return uploadQ;
	}

	public static void setUploadQ(int q) {
		SharedPreferenceUtil.saveKeyIntValue(DallarelApplication.getInstance(),
				KEY_UPLOADQ, q);
	}


	public static boolean isWifiUpload() {
		return getWifiUpload();
	}
	/**
	 * No default is passed, so a missing key gets whatever SharedPreferenceUtil returns by
	 * default.
	 */
	private static boolean getWifiUpload(){
		return SharedPreferenceUtil.getBooleanValue(DallarelApplication.getInstance(), KEY_WIFI);
	}

	
	
	public static void setWifiUpload(boolean wU){
		SharedPreferenceUtil.saveKeyBooleanValue(DallarelApplication.getInstance(), KEY_WIFI, wU);
	}
	

	private static final String KEY_WIFI = "wifi_upload";
	private static final String KEY_UPLOADQ = "upload_quality";

	/***********************记录各个引导页面是否已经看过的标志*******************/
	private static final String KEY_GUIDE_STARTUP = "v650_startup_2"; 
	private static boolean v3GuideStartup; 
	//v420
	private static final String KEY_GUIDE_RECORD = "v420_record"; 
	private static boolean v3GuideRecord; 

	//version 4
	/**
	 * 添加手机标签
	 */
	private static final String KEY_GUIDE_ADDTAG = "v4_addTagr"; 
	private static boolean v4GuideAddTag; 
	private static final String KEY_GUIDE_DESTINATION = "v4_des"; 
	private static boolean v4GuideDes; 

	/**
	 * Returns true once. The first read sees the default true and stores false, so later calls
	 * return false unless the key is written as true again.
	 */
	public static boolean isV650GuideStartup() {
		boolean guideV = SharedPreferenceUtil.getBooleanValue(
				DallarelApplication.getInstance(), KEY_GUIDE_STARTUP, true);
		if( guideV ) {
			SharedPreferenceUtil.saveKeyBooleanValue(DallarelApplication.getInstance(),
					KEY_GUIDE_STARTUP, false);
		}
		return guideV;
	}

	/**
	 * Same one-shot pattern under v420_record; it also refreshes the cached v3GuideRecord.
	 */
	public static boolean isV4GuideRecord() {
		v3GuideRecord = SharedPreferenceUtil.getBooleanValue(
				DallarelApplication.getInstance(), KEY_GUIDE_RECORD, true);
		if( v3GuideRecord ) {
			SharedPreferenceUtil.saveKeyBooleanValue(DallarelApplication.getInstance(),
					KEY_GUIDE_RECORD, false);
		}
		return v3GuideRecord;
	}

	
	
	/**
	 * Writes all four flags in one call and mirrors them into the static cache, in the same key
	 * order as the values array.
	 */
	public static void saveGuideFlagState(Context ctx, boolean guideStartup, boolean guideRecord
			, boolean guideAddTag, boolean guidelocation) {
		String[] keys = new String[] { KEY_GUIDE_STARTUP, KEY_GUIDE_RECORD, KEY_GUIDE_ADDTAG, KEY_GUIDE_DESTINATION };
		boolean[] values = new boolean[] { guideStartup, guideRecord
				, guideAddTag, guidelocation };
		SharedPreferenceUtil.saveKeyBooleanValues(ctx, keys, values);

		// 已经看过新手指引
		v3GuideStartup = guideStartup;
		v4GuideAddTag = guideAddTag;
		v3GuideRecord = guideRecord;
		v4GuideDes = guidelocation;
	}
	
	/**
	 * Missing keys load as true.
	 */
	public static void loadGuideFlagState(Context ctx) {
		v3GuideStartup = SharedPreferenceUtil.getBooleanValue(ctx, KEY_GUIDE_STARTUP, true);
		v4GuideAddTag = SharedPreferenceUtil.getBooleanValue(ctx, KEY_GUIDE_ADDTAG, true);
		v3GuideRecord = SharedPreferenceUtil.getBooleanValue(ctx, KEY_GUIDE_RECORD, true);
		v4GuideDes = SharedPreferenceUtil.getBooleanValue(ctx, KEY_GUIDE_DESTINATION, true);
	}

	/**
	 * 清除引导页面是否已经看过的标志
	 * @param ctx
	 */
	public static void clearGuideFlag( Context ctx ) {
		AppConfig.saveGuideFlagState( ctx, false, false
				, false, false);
	}
	/**
	 * Notification keys share this prefix; for example, KEY_NOTIFICATION_SOUND is "nof_sound".
	 */
	private static final String KEY_NOTIFICATION_BASE = "nof_";
	public static final String KEY_NOTIFICATION_SOUND = KEY_NOTIFICATION_BASE + "sound";
	public static final String KEY_NOTIFICATION_VIBRATE = KEY_NOTIFICATION_BASE + "vibrate";
	
	
	
	/**
	 * 获取滤镜配置文件的路径
	 */
	public static String getFilterConfigDirectory() {
		return FileUtil.getSdCardDirectory() + "/OnTheRoad/FilterConfig";
	}

}
