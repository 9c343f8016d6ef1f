/*
 * Value object for the outcome of a share action: the platform used and the result, each as a
 * string constant. The two StringDef annotations list the allowed constants for each. Their source
 * retention means lint checks annotated arguments, but nothing is enforced at runtime.
 */
package com.dallarel.framework;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareEvent {
	// 分享平台
	public static final String SHARE_TYPE_QQ = "qq";
	public static final String SHARE_TYPE_SINA = "sina";
	public static final String SHARE_TYPE_WECHAT = "weChat"; //微信好友
	public static final String SHARE_TYPE_WEMOMENTS = "weMoments";//微信朋友圈
	public static final String SHARE_TYPE_QZONE = "qZone";
	public static final String SHARE_TYPE_ZLS = "zls";
	public static final String SHARE_TYPE_SMS = "sms";
	public static final String SHARE_TYPE_BROWSER = "browser";
	public static final String SHARE_TYPE_CLIPBOARD = "clipBoard";
	public static final String SHARE_TYPE_OTHERS = "others";
	/**
	 * Close and refresh are listed with the platforms, so they are accepted wherever a share type
	 * is expected.
	 */
	public static final String SHARE_TYPE_CLOSE = "close"; 
	public static final String SHARE_TYPE_REFRESH = "refresh"; 

	// 分享结果
	public static final String SHARE_RESULT_SUCCESS = "success";
	public static final String SHARE_RESULT_FAIL = "fail";
	public static final String SHARE_RESULT_CANCEL = "cancel";
	public static final String SHARE_RESULT_UNCERTAIN = "uncertain";

	@Retention(RetentionPolicy.SOURCE)
	@StringDef({SHARE_TYPE_QQ, SHARE_TYPE_SINA, SHARE_TYPE_WECHAT, SHARE_TYPE_WEMOMENTS, SHARE_TYPE_QZONE,
		SHARE_TYPE_ZLS, SHARE_TYPE_SMS, SHARE_TYPE_BROWSER, SHARE_TYPE_CLIPBOARD, SHARE_TYPE_OTHERS, SHARE_TYPE_CLOSE,
		SHARE_TYPE_REFRESH})
	public @interface ShareType {}

	@Retention(RetentionPolicy.SOURCE)
	@StringDef({SHARE_RESULT_SUCCESS, SHARE_RESULT_FAIL, SHARE_RESULT_CANCEL, SHARE_RESULT_UNCERTAIN})
	public @interface ShareResult {}

	private String shareResult;
	private String shareType;

	/**
	 * Result comes before platform. Both are strings, so a swapped call compiles, and only the
	 * annotations let lint catch it.
	 */
	public ShareEvent(@ShareResult String res, @ShareType String platform) {
		this.shareResult = res;
		this.shareType = platform;
	}

	public String getShareResult() {
		return shareResult;
	}

	/**
	 * Unlike the constructor, this setter carries no annotation, so any string is accepted without
	 * a lint check.
	 */
	public void setShareResult(String shareResult) {
		this.shareResult = shareResult;
	}

	public String getShareType() {
		return shareType;
	}

	/**
	 * Also unannotated, so values outside ShareType are not flagged.
	 */
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

}
