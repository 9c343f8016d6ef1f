/*
 * Groups start-up and reset steps across configs and caches. initApplicationConfig loads app and
 * account settings. clearApplicationConfig resets the account, empties account-related offline
 * caches, clears notifications and rewrites the guide flags, all through the application instance.
 */
package com.dallarel.config;

import android.content.Context;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.profile.AccountAPI;
import com.dallarel.storage.OfflineFriendCntDataSource;
import com.dallarel.storage.OfflineFriendDataSource;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

/**
 * 此类管理一些通用数据的配置。有数据需求的，相关数据就放在这里。
 * 
 */
public class Cfg {
	
	/**
	 * 初始化所有应用配置
	 * @param context
	 */
	public static void initApplicationConfig(Context context) {
		// 初始化App配置
		AppConfig.init(context);
		// 初始化账户配置
		AccountConfig.init(context);
	}
	
	/**
	 * 清除应用相关数据配置（账户，通知，引导界面）
	 */
	public static void clearApplicationConfig() {
		logAccountEvent("clearApplicationConfig", "");
		// 清除账户配置
		AccountConfig.reset(DallarelApplication.getInstance());
		// 清除账户相关缓存
		clearAccountCache(DallarelApplication.getInstance());
		// 清除通知
		clearNotification();
		// 清除引导页面显示情况
		AppConfig.clearGuideFlag(DallarelApplication.getInstance());
	}
	
	/**
	 * Tags entries with AccountConfig's class rather than Cfg, so these clear events are logged
	 * together with account events.
	 */
	private static void logAccountEvent(String fun, String msg) {
		Dbg.logLocal(AccountConfig.class, fun, msg);
	}
	
	/**
	 * 清除账户缓存
	 * @param context
	 */
	private static void clearAccountCache(Context context) {
		// Each data source is created here only to clear what it has stored.
		logAccountEvent("clearAccountCache", "");
		// 清除Profile缓存
		AccountAPI.clearOfflineData();
		// 清除好友列表缓存
		OfflineFriendDataSource ofds = new OfflineFriendDataSource();
		ofds.clear();
		// 清除好友数量缓存
		OfflineFriendCntDataSource ofcds = new OfflineFriendCntDataSource();
		ofcds.clear();
	}
	
	/**
	 * 清除通知
	 */
	public static void clearNotification() {
		TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearAllNotify();
	}
	
}
