/*
 * Routes a banner action to a target by its event code, and the handling differs slightly
 * depending on whether the request came from the splash screen or a banner. Code 0 is rejected and
 * code 3 goes to SchemeUtil. Code 2 opens an external ACTION_VIEW intent, while code 1 and every
 * other code open the in-app web view.
 */
package com.dallarel.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallarel.app.ModuleFactory;
import com.dallarel.data.banner.BannerAction;
import com.tornerex.lib.util.debug.Logger;

/**
 * 事件处理类
 */
public class EventHandler {
	
	public final static int FROM_SPLASH = 0;
	public final static int FROM_BANNER = 1;
	
	/*
	 * 处理事件
	 */
	public static boolean handleEvent(Context context, BannerAction action, int requestFrom) {
		// Returns false for a null argument or for event 0. It returns true whenever an event was
		// dispatched, even if that dispatch later fails.
		if (action == null || context == null)
			return false;
		
		switch (action.event) {
		case 0:
			return false;
		case 3:
			// tornerex 协议
			handleTornerexEvent(context, action.url, requestFrom);
			break;
		case 2:
			// 应用外网页
			handleOutSideEvent(context, action.url);
			break;
		case 1:
			// 应用内网页
			handleInWebviewEvent(context, action.url, requestFrom);
			break;
		default:
			// other events open the url in the webview
			handleInWebviewEvent(context, action.url, requestFrom);
			break;
		}
		
		return true;
	}

	/**
	 * 处理travo协议
	 * @param context
	 * @param url
	 */
	private static void handleTornerexEvent(Context context, String url, int requestFrom) {
		// A requestFrom value other than the two constants opens nothing.
		if (requestFrom == FROM_BANNER)
			SchemeUtil.open(context, url);
		else if (requestFrom == FROM_SPLASH)
			SchemeUtil.openFromSplash(context, url);
	}

	/**
	 * 处理应用内跳转链接
	 * @param context
	 * @param url
	 */
	private static void handleInWebviewEvent(Context context, String url, int requestFrom) {
		Intent intent = ModuleFactory.buildWebViewIntent(context, url);
		// Only splash requests add the "from" extra to the web view intent.
		if (requestFrom == FROM_SPLASH)
			intent.putExtra("from", "splash");
		
		context.startActivity(intent);
	}
	
	/**
	 * 处理应用外跳转链接
	 * @param context
	 * @param url
	 */
	private static void handleOutSideEvent(Context context, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);

		} catch (Exception e) {
			// Any exception from parsing the url or starting the activity is only logged.
			Logger.log(EventHandler.class.getSimpleName(), e);
		}
	}
}
