/*
 * Holds shared Weibo SSO state in static fields, plus three helpers. One builds the SDK's AuthInfo
 * from a fixed app key and redirect URL. One checks by reflection whether an SDK class is present.
 * One formats a timestamp.
 */
package com.dallarel.util.sso;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SsoSina {

	public static SsoHandler ssoHandler;
	public static Oauth2AccessToken accessToken;

	private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "http://www.sample-site.example";

	public static AuthInfo createAuthInfo(Context mContext) {
		return new AuthInfo(mContext, CONSUMER_KEY, REDIRECT_URL, null);
	}

	@Deprecated
	public static boolean hasSSO() {
		boolean succ = false;
		try {
			// The result depends only on whether the class loads; any exception gives false.
			Class.forName("com.weibo.sdk.android.api.WeiboAPI");
			succ = true;
		} catch (Exception e) {
		}

		return succ;
	}

	/**
	 * The argument goes straight to Date, so it is read as epoch milliseconds, not a duration. The
	 * output uses the device's default time zone, with the zone's offset printed for Z.
	 */
	public static String getExpireDate(long remindIn) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		
		String d = format.format(new Date(remindIn));
		
		return d;
	}
}
