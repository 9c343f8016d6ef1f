/*
 * Starts an activity from a calling Activity, optionally for a result, and optionally finishes the
 * caller afterwards. The public overloads copy their arguments into static fields and then call
 * startFulltour, which reads those fields back. Each call therefore overwrites the values left by
 * the previous one.
 */
package com.dallarel.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 对activity跳转的一些处理
 */
public class ActivityUtil {
	private static Intent intent;
	private static Activity context;
	private static int requestCode;
	private static boolean needFinishCurrent;


	/**
	 * 开启Activity的入口
	 * @param clzz -- 从哪个页面调用的
	 * @param intent -- 待启动的意图
	 * @param requestCode -- 请求码
	 * @param needFinishCurrent -- 是否需要finish当前的activity
	 * @param cancelable -- 未使用
	 */
	public static void startFulltourActvity(Activity clzz, Intent intent, int requestCode, boolean needFinishCurrent, boolean cancelable) {
		context = clzz;
		ActivityUtil.intent = intent;
		ActivityUtil.requestCode = requestCode;
		ActivityUtil.needFinishCurrent = needFinishCurrent;
		startFulltour();
	}
	
	
	public static void startFulltourActvity(Activity clzz, Intent intent, boolean needFinishCurrent, boolean cancelable) {
		startFulltourActvity(clzz, intent, -1, needFinishCurrent, cancelable);
	}


	/**
	 * 转入到fulltour中
	 * @param clzz -- 调用的入口页面
	 * @param intent -- 跳转到的意图
	 * @param requestCode -- 请求码
	 */
	public static void startFulltourActvity(Activity clzz, Intent intent, int requestCode) {
		startFulltourActvity(clzz, intent, requestCode, false, true);
	}

	/**
	 * 转入到fulltour中的核心逻辑。
	 */
	private static void startFulltour() {
		// With a null caller nothing is started or finished.
		if (context != null) {
			// Only positive request codes use startActivityForResult. The -1 supplied by the
			// four-argument overload, or a 0, starts the activity plainly.
			if (requestCode > 0) {
				context.startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}

			if (needFinishCurrent) {
				context.finish();
			}
		}
	    
	}
}
