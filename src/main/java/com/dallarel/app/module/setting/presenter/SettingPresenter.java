/*
 * Handles the main settings screen's actions as its UICallback. Most menu taps open another
 * activity, some for a result under codes 1142, 1143, 2000 and 2001, which the settings activity
 * has to match when results return. It also applies the Wi-Fi-only upload switch, clears account
 * data and WebView cookies at logout, and reports whether pending tour uploads should hold up
 * logout. It clears file, image, video and gallery caches on a background task, and a new clear
 * cancels any earlier one.
 */
package com.dallarel.app.module.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dallarel.app.module.plaza.SubscribeInterestActivity;
import com.dallarel.app.module.setting.AboutRoadOnActivity;
import com.dallarel.app.module.setting.BlackListActivity;
import com.dallarel.app.module.setting.NetworkModeSettingActivity;
import com.dallarel.app.module.setting.NotificationSettingActivity;
import com.dallarel.app.module.setting.SettingActivity;
import com.dallarel.app.module.setting.UploadQualitySettingActivity;
import com.dallarel.app.module.setting.profile.view.ProfileChangeBasicInfoActivity;
import com.dallarel.app.module.setting.sns.SNSSettingActivityMvp;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.AppConfig;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.image.LocalGalleryImageLoader;
import com.dallarel.util.image.VideoLoader;
import com.dallarel.util.io.FileCache;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;
import com.tornerex.lib.util.net.NetUtil;

public class SettingPresenter extends MvpBasePresenter<SettingActivity> implements SettingActivity.UICallback {

	/**
	 * Keeps the most recent cache-clearing task so a repeated tap can cancel it before starting
	 * another.
	 */
	private AsyncTask<Integer, Void, Integer> backgroundTask;

	@Override
	public void onProfileClicked() {
		invokeActivityForResult(ProfileChangeBasicInfoActivity.class, null, 1143);
	}

	@Override
	public void onClearCacheClicked() {
		clearCache();
	}

	@Override
	public void onNotificationSettingClicked() {
		invokeActivity(NotificationSettingActivity.class, null);
	}

	@Override
	public boolean onLogoutBtnClicked() {
		// True means unsent tour operations exist, so the caller should not log out straight away.
		if (TourSyncController.INSTANCE.hasOperationsToUpload()) {
			return true;
		}
		return false;
	}

	@Override
	public void onSubscribeInterestClicked() {
		// The explicit intent is passed in, so invokeActivity ignores its null class argument.
		Intent intent = new Intent(getView(), SubscribeInterestActivity.class);
		intent.putExtra("from", "Setting");
		invokeActivity(null, intent);
	}

	@Override
	public void onSNSSettingClicked() {
		invokeActivityForResult(SNSSettingActivityMvp.class, null, 1142);
	}

	@Override
	public void onUploadQualitySettingClicked() {
		invokeActivityForResult(UploadQualitySettingActivity.class, null, 2000);
	}

	@Override
	public void onAboutClicked() {
		invokeActivity(AboutRoadOnActivity.class, null);
	}

	@Override
	public void onNetworkModelSettingClicked() {
		invokeActivityForResult(NetworkModeSettingActivity.class, null, 2001);
	}

	@Override
	public void onBlackListSettingClicked() {
		invokeActivity(BlackListActivity.class, null);
	}
	
	@Override
	public void onWifiBtnClicked(boolean isUploadOnWifi) {
		// Every change of the switch resets the data mode to 0 and clears the flag for the
		// change-mode dialog before the new upload setting is stored.
		AccountConfig.setDataMode(0);		
		AccountConfig.setHasChangeModeDialogShown(false);
		AppConfig.setWifiUpload(isUploadOnWifi);
		// Turning the switch off does nothing more here, so stopped uploads are not restarted by
		// this method.
		if (AppConfig.isWifiUpload()) {
			if (!NetUtil.isWifiConnected(getView())) { // 只在wifi下传时,立即检测是否wifi already
				TourSyncController.INSTANCE.stopUpload();
			}			
		}    
	}
	
	@Override
	public void onConfirmLogoutBtnClicked() {
		AccountConfig.clearWhenLogoutOrTokenInvalid();
		// 当用户执行用户登出时,同步清除cookie
		try {
			// From Lollipop on, removeAllCookies runs asynchronously with no callback. Older
			// versions need CookieSyncManager created before the cookie manager is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookies(null);
			} else {
				CookieSyncManager.createInstance(getView());
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
			}
		} catch (Exception e) {

		}
	}
	
	private void invokeActivity(Class<?> cls, Intent intent) {
		// When an intent is given, the class argument is ignored.
		if (intent == null) {
			intent = new Intent(getView(), cls);
		}
		getView().startActivity(intent);
	}

	private void invokeActivityForResult(Class<?> cls, Intent intent, int requestCode) {
		if (intent == null) {
			intent = new Intent(getView(), cls);
		}
		getView().startActivityForResult(intent, requestCode);
	}

	private void clearCache() {
		// cancel(true) interrupts the older task. Its sleep then ends early and it still runs its
		// clears, but its success message is never shown.
		if (backgroundTask != null) {
			backgroundTask.cancel(true);
		}

		backgroundTask = new AsyncTask<Integer, Void, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				getView().runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});

				// The file cache is cleared first; each loader is initialized before its disk
				// cache is cleared.
				FileCache cache = new FileCache((Context) getView());
				cache.clear();
				TornerexImageLoader.getInstance().init();
				TornerexImageLoader.getInstance().clearDiskCache();
				VideoLoader.getInstance().init();
				VideoLoader.getInstance().clearDiskCache();
				LocalGalleryImageLoader.getInstance().init((Context) getView());
				LocalGalleryImageLoader.getInstance().clearDiskCache();
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Only a task that was not cancelled reports success, so overlapping clears show a
				// single message.
				if (!isCancelled()) {
					getView().showClearCacheSuccess();
				}
			}

		};

		backgroundTask.execute(1);
	}
}
