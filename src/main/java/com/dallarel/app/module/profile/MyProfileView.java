/*
 * Wraps a MyProfileWrapper panel so that the profile screen can be shown with or without the main
 * screen, and most methods forward to the wrapper when it exists. Both constructors create the
 * wrapper and take its content container as contentContainer. refresh does one of two things
 * depending on login state. Logged in, it refreshes the panel and broadcasts the new fans,
 * message, notify and like counts read from NotificationDao. Logged out, it detaches the panel
 * view and opens the login screen. Both paths then show the update icon when MainActivity reports
 * a new app version.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.MainActivity;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.NotificationDao;
import com.dallarel.app.module.login.LoginMainActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.ClickReferData;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.debug.Dbg;

/**
 * 我_我的足迹，从主界面上拆分出来的面板，可以脱离主界面单独显示
 */
public class MyProfileView extends AbstractHomeViewWrapper {
	private MyProfileWrapper profile; // 我的足迹面板
	private ClickReferData referData;

	/**
	 * 构造函数，上层activity引用
	 *
	 * @param context 上层Activity
	 */
	public MyProfileView(AndroidDallarelActivity context) {
		super(context);

		if (profile == null) {
			profile = new MyProfileWrapper(context);
		}
		// contentContainer is the inherited field that getContentContainer returns to callers.
		contentContainer = profile.getContentContainer();
	}

	public MyProfileView(AndroidDallarelActivity context, ClickReferData refer) {

		super(context);
		referData = refer;
		if (profile == null) {
			profile = new MyProfileWrapper(context);
		}
		contentContainer = profile.getContentContainer();
	}


	/**
	 * 释放和回收相关操作
	 */
	protected void releaseDelegate() {
		if (null != profile) {
			profile.release();
		}
	}

	public MyProfileWrapper getProfile() {
		return profile;
	}

	/**
	 * After a release the content is filled again and isReleased is cleared. Otherwise the tour
	 * state is updated only when isRefresh is false, so a call with true on a live panel returns
	 * the container untouched.
	 */
	public ViewGroup getContentContainer(boolean isRefresh) {
		if (isReleased) {
			fillContent();
			isReleased = false;
		}
		else if (profile != null) {
			if (!isRefresh) {
				profile.updateTourState();
			}
		}
		return contentContainer;
	}

	public void fillContent() {
		if (profile != null)
			profile.fillContent();
	}

	public void onActivityResultForProfile(int requestCode, int resultCode, Intent data) {
		if (profile != null)
			profile.onActivityResultForProfile(requestCode, resultCode, data);
	}

	public void showMsgTips(int n) {
		if (profile != null) {
			profile.showMsgTips(n);
		}
	}

	public void showMsgTips() {
		if (profile != null) {
			profile.showMsgTips();
		}
	}

	public void update() {
		if (profile != null)
			profile.update();
	}

	@Override
	public void refresh() {
		if (AccountConfig.isLogin()) {
			// Recreates the panel if none exists yet, then takes its container again.
			if (profile == null)
				profile = new MyProfileWrapper(context);
			contentContainer = profile.getContentContainer();
			profile.refresh();

			Intent fansIntent = new Intent();
			fansIntent.setAction("com.dallarel.action.news.fans");
			fansIntent.putExtra("newFans", NotificationDao.getInstance().getNewFansCount());
			context.sendBroadcast(fansIntent);

			Intent msgIntent = new Intent();
			msgIntent.setAction("com.dallarel.action.news.msg");
			msgIntent.putExtra("newMsg", NotificationDao.getInstance().getNewMsg());
			msgIntent.putExtra("newNotify", NotificationDao.getInstance().getNewNotify());
			msgIntent.putExtra("newLike", NotificationDao.getInstance().getNewLike());
			context.sendBroadcast(msgIntent);

			Intent newsIntent = new Intent();
			newsIntent.setAction("com.dallarel.action.news.all");
			// The total adds messages, notices and likes but not fans. For example, 2 messages, 1
			// notice and 3 likes give 6.
			newsIntent.putExtra("news", NotificationDao.getInstance().getNewMsg() + NotificationDao.getInstance().getNewNotify()
				+ NotificationDao.getInstance().getNewLike());
			context.sendBroadcast(newsIntent);

		} else {
			if (profile != null) {
				// Logged out, the content is detached before opening login. A view that has no
				// parent is already detached and is left as it is.
				View contentView = profile.getContentContainer();
				// A view with no parent is already detached, so only an attached view is removed.
				if (contentView.getParent() != null)
					((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			// Opens the login screen on each refresh made while logged out.
			context.startActivity(new Intent(context, LoginMainActivity.class));
		}

		// 如果有更新
		if (MainActivity.getUpdateData() != null && "new".equals(MainActivity.getUpdateData().getAppUpdate())) {
			// This check runs after both the logged-in and logged-out branches.
			Dbg.log(Dbg.SCOPE.TEST, "Profile news");
			showUpdateIcon(true);
			showMsgTips();
		}
	}

	/**
	 * 更新得到新的用户信息
	 */
	public void updateProfile() {
		// updateProfile, refreshProfile and refreshLikeDestAndTour all end in the same
		// profile.refresh() call.
		if (profile != null)
			profile.refresh();
	}

	public void refreshProfile() {
		if (profile != null)
			profile.refresh();
	}

	public void refreshTours() {
		if (profile != null)
			profile.updateTourState();
	}

	public void refreshLikeDestAndTour() {
		if (profile != null)
			profile.refresh();
	}

	public boolean back() {
		return true;
	}

	public boolean isSettingShown() {
		return false;
	}

	public void showUpdateIcon(boolean needShown) {
		if (profile != null) {
			profile.showUpdateIcon(needShown);
		}
	}

	@Override
	public void onStop() {
		// The wrapper's lifecycle hooks run only once it exists; otherwise the stop and restart
		// events are dropped.
		if (profile != null) {
			profile.onStop();
		}
	}

	@Override
	public void onRestart() {
		if (profile != null) {
			profile.onRestart();
		}
	}
}
