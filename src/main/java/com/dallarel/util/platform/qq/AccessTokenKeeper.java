/*
 * Stores a Tencent open id, access token and absolute expiry time (milliseconds since the epoch)
 * in one SharedPreferences file, and loads them back into a Tencent client. keepAccessToken writes
 * the three keys, clear removes every key in the file, readAccessToken turns the stored expiry
 * into remaining seconds for the client, and readExpiresTime returns the raw stored milliseconds.
 */
package com.dallarel.util.platform.qq;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_qq_sdk_android";

	public static void keepAccessToken(Context context, String openId,
			String token, long expiresTime) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("openId", openId);
		editor.putString("token", token);
		editor.putLong("expiresTime", expiresTime);
		// commit writes to disk before returning; its boolean result is not checked.
		editor.commit();
	} 
	
	public static void clear(Context context) {
	    SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
	}

	public static void readAccessToken(Context context, Tencent tencent) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		tencent.setOpenId(pref.getString("openId", ""));
		try {
			long currentTime = System.currentTimeMillis();
			// With no stored expiry the default is now, so the lifetime below becomes 0. A stored
			// expiry 90,000 ms ahead gives (90,000) / 1000 = 90 seconds.
			long expiresTime = pref.getLong("expiresTime", currentTime);
			// remaining lifetime in seconds
			expiresTime = (expiresTime - currentTime) / 1000;

			tencent.setOpenId(pref.getString("openId", ""));
			tencent.setAccessToken(pref.getString("token", ""),
					String.valueOf(expiresTime));
		} catch (NumberFormatException e) {

		}
	}

	public static long readExpiresTime(Context context) {
		long currentTime = System.currentTimeMillis();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// With nothing stored this returns the current time, an expiry that has already arrived.
		long expiresTime = pref.getLong("expiresTime", currentTime);
		return expiresTime;
	}

}
