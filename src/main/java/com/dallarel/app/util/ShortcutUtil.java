/*
 * Sends the launcher's install-shortcut broadcast for an icon with the app's name and logo that
 * starts SplashActivityMvp as a main launcher entry, then stores "isShortcutCreated" as true. The
 * flag is written as soon as the broadcast goes out, because sendBroadcast gives no answer on
 * whether any launcher added the icon.
 */
package com.dallarel.app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.dallarel.activity.R;
import com.dallarel.app.module.SplashActivityMvp;
import com.dallarel.storage.preference.SharedPreferenceUtil;

public class ShortcutUtil {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 在桌面创建快捷方式(与FireShortCutActivity给出的相同)，并记下"isShortcutCreated"
	 */
	public static void createShortcut(Context context) {
		Intent shortCutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
		// 快捷方式的名称
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		// The launcher must not add a second icon when one already stands.
		shortCutIntent.putExtra("duplicate", false);
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context, R.drawable.logo);
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 快捷方式的动作
		Intent mainIntent = new Intent(context, SplashActivityMvp.class);
		// ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start the app the way its home
		// icon does.
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
		context.sendBroadcast(shortCutIntent);

		SharedPreferenceUtil.saveKeyBooleanValue(context, "isShortcutCreated", true);
	}
}
