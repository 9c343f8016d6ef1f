/*
 * Writes and reads one OAuth session through static helpers that share one preferences file.
 * keepAccessToken saves uid, token and expiry together. readAccessToken and readUid read them
 * back, and fall back to empty or zero values when nothing is stored. clear wipes the file, so a
 * later read gives the empty, expired token again.
 */
package com.dallarel.util.platform.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo session in one preferences file: uid, token and the expiry as absolute epoch
 * milliseconds. SinaWeibo and the SNS binding page write it after authorization and SinaWeibo
 * restores it when it is created.
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_in";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// Either value missing makes the call a no-op, so a failed authorization leaves any
		// earlier session in place.
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit writes at once and in one step, so a readAccessToken right after sees all three
		// values.
		editor.commit();
	}

	/**
	 * Never null: with nothing stored, the token is empty and expired.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		Bundle values = new Bundle();
		values.putString(KEY_UID, pref.getString(KEY_UID, ""));
		values.putString(KEY_ACCESS_TOKEN, pref.getString(KEY_ACCESS_TOKEN, ""));
		// The token is built from uid and token only; the expiry is set next from the stored long,
		// so the saved absolute time wins over anything the parse derives.
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		// With nothing stored the expiry is 0, a time long past, which is what makes an empty
		// token read as expired.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}

	/**
	 * 0 when no uid is stored or it is not numeric.
	 */
	public static long readUid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		try {
			// The default "0" parses to 0, and a stored uid that is not a number falls to the
			// catch, so the caller sees 0 either way.
			return Long.parseLong(pref.getString(KEY_UID, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Removes every key in this preferences file.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}
}
