/*
 * Holds shared constants for page sizes, sticker tags and object types, plus helpers that add
 * session and client parameters to URLs and work out a profile list size from the screen width.
 * Both URL helpers follow the same steps. They split off the fragment at the first '#', then
 * append parameters with '?' or '&' depending on whether the part before the fragment already has
 * a query, then put the fragment back.
 */
package com.dallarel.util.api;

import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.util.UpdateApp;
import com.tornerex.lib.util.device.DeviceConfig;

public class APIUtil {

	/** 动态获取的游记收藏数组的data长度*/
	public static final int REQUEST_DATA_LENGTH = 20;
	public static final int REQUEST_WATERFALL_LENGTH = 40;
	
	public static final int TOUR_PRIORITY_INVLAD = -10101010;	
	/* 游记状态标记 */
	public static final int TOUT_TAG_FINE = 1;
	public static final int TOUT_TAG_HOT = 2;
	
	/**
	 * 比较两个对象
	 */
	public static interface CompareT<T> {
		/**
		 * Returns only a boolean, so it suits equality or matching checks rather than ordering.
		 */
		boolean compare(T t1, T t2);
	}
	
	/*
	0-普通贴纸
	1-同城
	2-同省
	3-历史同游
	4-有兴趣
	5-有活动
	6-来自标签
	*/
	public static final int STICKER_TAG_NORMAL = 0;

	/**
	 * STICKER_TAG_INPUT and STICKER_TAG_MANUAL fall outside the 0 to 6 range listed above, and of
	 * that list only 0, 4, 5 and 6 have constants here.
	 */
	public static final int STICKER_TAG_INPUT = -1;
	/**
	 * 手动添加
	 */
	public static final int STICKER_TAG_MANUAL = 1000;
	/**
	 * 有兴趣
	 */
	public static final int STICKER_TAG_INTEREST = 4;
	/**
	 * 有活动
	 */
	public static final int STICKER_TAG_ACTIVITY = 5;
	/**
	 * 来自标签
	 */
	public static final int STICKER_TAG_SUBJECT = 6;
	
	public static	final int TYPE_RECORD = 1;
	public static	final int TYPE_COMMENT = 2;
	public static	final int TYPE_TOUR = 4;
	public static	final int TYPE_DISLOC = 40;
	public static	final int TYPE_DISSCENERY = 50;
	public static	final int TYPE_DESTINATION = 11;
	public static	final int TYPE_FOLLOW = 14;
	public static 	final int TYPE_WANTGO = 15;
	public static 	final int TYPE_VISITED = 16;
	public static 	final int TYPE_UACHV = 17;
	public static 	final int TYPE_STICKER_TAG = 18;
	public static	final int TYPE_STICKER = 19;
	public static 	final int TYPE_PGC = 90;
	
	public static 	final int TYPE_COVER_DISLOC = 3140;
	public static 	final int TYPE_COVER_DISSCENERY = 3150;
	
	/**
	 * These five codes run one after another from 10000, well above every other TYPE_ value.
	 */
	public static final int TYPE_USER_ID =				10000;
	public static final int TYPE_NORMAL_WORDS =			10001;
	public static final int TYPE_USER_NAME =			10002;
	public static final int TYPE_TIME = 				10003;
	public static final int TYPE_ACTIVITY = 			10004;
	public static final int TYPE_AT_STICKER = 1019;//@提示
	
	/**
	 * 给URL追加token, v, vc, vd, userid等参数, #后面的fragment保留在末尾
	 * @param newURL
	 * @return
	 */
    public static String addTokenVCVDInfo(String newURL) {
    	
    	if( newURL != null) {
        	// All four values are read fresh on each call, so a token change after login or logout
        	// shows up in the next URL built.
        	String versionName = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
        	String versionChannel = UpdateApp.getChannelName();
        	String vd = DeviceConfig.getDeviceUniqueId();
        	String token = AccountConfig.getUserToken();
        	// Only the part before the first '#' is checked, so a '?' inside the fragment does not
        	// count as an existing query.
        	boolean isBasicQueryExist = newURL.split("#", 2)[0].contains("?");
        	boolean hasSharp = newURL.contains("#");
        	String fragment = "";

        	if (hasSharp) {
        		int sharpIdx = newURL.indexOf("#");
        		if (sharpIdx >= 0) {
        			// The fragment keeps its leading '#' and is cut at the first '#', so any later
        			// '#' characters stay inside it.
        			fragment = newURL.substring(sharpIdx);
        			newURL = newURL.substring(0, sharpIdx);
        		}
        	}
    		
    		if (isBasicQueryExist) {
    			// A null, empty or whitespace-only token counts as logged out, and then neither
    			// token nor userid is added. Version, channel and device id are added in every
    			// branch.
    			if (token != null && !token.trim().equals("")) {
    	    		newURL = newURL  + "&token=" + token + "&v=" + versionName + "&vc=" + versionChannel 
    	    				+ "&vd=" + vd + "&userid=" + AccountConfig.getUserIdForLong();
    	    	} else {
    	    		newURL = newURL + "&v=" + versionName + "&vc=" + versionChannel + "&vd="+ vd;
    	    	}
    		} else {
		    	if (token != null && !token.trim().equals("")) {
		    		// Example: 'page#top' with token 't' becomes
		    		// 'page?token=t&v=...&vc=...&vd=...&userid=...#top'.
		    		newURL = newURL + "?token=" + token + "&v=" + versionName + "&vc=" + versionChannel 
		    				+ "&vd=" + vd + "&userid=" + AccountConfig.getUserIdForLong();
		    	} else {
		    		newURL = newURL + "?v=" + versionName + "&vc=" + versionChannel + "&vd="+ vd;
		    	}
    		}
    		// Reattaching the fragment last keeps it after every added parameter. A null input
    		// skips all of this and is returned as null.
    		newURL  += fragment;
    	}
    	return newURL;
    }
    
    /**
     * 给对外网页追加token，userid等参数(仅在已登录时), #后面的fragment保留在末尾
     * @param newURL
     * @return
     */
    public static String addTokenVCVDInfoForOut(String newURL) {
    	
    	// Unlike addTokenVCVDInfo, version, channel and device id are never added. With a blank
    	// token the result equals the input, because the fragment is split off and put back
    	// unchanged.
    	if( newURL != null) {
        	String token = AccountConfig.getUserToken();
        	boolean isBasicQueryExist = newURL.split("#", 2)[0].contains("?");
        	boolean hasSharp = newURL.contains("#");
        	String fragment = "";

        	if (hasSharp) {
        		int sharpIdx = newURL.indexOf("#");
        		if (sharpIdx >= 0) {
        			fragment = newURL.substring(sharpIdx);
        			newURL = newURL.substring(0, sharpIdx);
        		}
        	}
    		
    		if (isBasicQueryExist) {
    			if (token != null && !token.trim().equals("")) {
    	    		newURL = newURL  + "&token=" + token + "&userid=" + AccountConfig.getUserIdForLong();
    	    	}
    		} else {
		    	if (token != null && !token.trim().equals("")) {
		    		newURL = newURL + "?token=" + token + "&userid=" + AccountConfig.getUserIdForLong();
		    	}
    		}
    		newURL  += fragment;
    	}
    	return newURL;
    }
    
    /**
     * Profile页面想去，去过列表可以展示的个数
     */
    public static int getFlagCntForWantgoPartInProfile() {
    	// Example: on a 1080px-wide screen where 12dp is 36px and 52dp is 156px, (540 - 36) / 156
    	// = 3 by integer division, so a partial slot is dropped.
    	int screenWidth = DeviceConfig.getScreenWidth() /2 - DeviceConfig.getPxByDp(12);
    	int width = DeviceConfig.getPxByDp(52);

    	return screenWidth / width;
    }
    
}
