package com.dallarel.activity;

import android.content.Context;

import com.dallarel.app.NotificationDao;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.UpdatesData;
import com.dallarel.storage.preference.SharedPreferenceUtil;

/**
 * Enum singleton: every presenter shares these counts for the life of the process.
 */
public enum NewsDataSource
{
	INSTANCE;

	private int mFriendFeedsCount;
	private int mProfileNewsCount;
	private boolean mAppUpdated;
	private UpdatesData updatesData;

	public int getFriendFeedCount() {
		return mFriendFeedsCount;
	}

	/**
	 * Also persists whether any feeds are new, which onViewCreated reads on the next fresh start
	 * to show the friend badge.
	 */
	public void setFriendNewsCount(Context context, int feedsCnt) {
		mFriendFeedsCount = feedsCnt;
		SharedPreferenceUtil.saveKeyBooleanValue(context, "hasNewFeed", feedsCnt > 0);
	}

	public int getProfileNewsCount() {
		// Zero is treated as not yet loaded, so a true count of 0 is recomputed from
		// NotificationDao on every call. For example, 2 messages + 1 notify + 3 likes gives 6.
		if (mProfileNewsCount == 0) {
			mProfileNewsCount = NotificationDao.getInstance()
											   .getNewMsg() + NotificationDao.getInstance()
																			 .getNewNotify() + NotificationDao.getInstance()
																											  .getNewLike();
		}

		return mProfileNewsCount;
	}

	public void setProfileNewsCount(int profileNewsCount) {
		this.mProfileNewsCount = profileNewsCount;
	}

	public void appendProfileNewsCount(int newCnt) {
		this.mProfileNewsCount += newCnt;
	}

	public void setProfileNewsCount(UpdatesData updateData) {
		if (null != updateData) {
			// When logged out nothing is stored, and the current profile count stays as it was.
			if (AccountConfig.isLogin()) {
				NotificationDao.getInstance().putNewFansCount(updateData.getNewfans());
				NotificationDao.getInstance().putNewLike(updateData.getNewLike());
				NotificationDao.getInstance().putNewMsg(updateData.getNewMsg());
				NotificationDao.getInstance().putNewNotify(updateData.getNewNotify());
				NotificationDao.getInstance().putNewPM(updateData.getNewPM());
				NotificationDao.getInstance().putNewTeamMsg(updateData.getNewTeamMsg());

				// Counts only messages, notifications and likes. Fans, private messages and team
				// messages are stored but not added in.
				this.mProfileNewsCount = updateData.getNewMsg() + updateData.getNewNotify() + updateData.getNewLike();
			}
		}
	}

	public boolean isAppUpdated() {
		return mAppUpdated;
	}

	public void setAppUpdateFlag(boolean flag) {
		this.mAppUpdated = flag;
	}

	/**
	 * A null argument changes nothing, including the app-update flag.
	 */
	public void setAllNews(Context context, UpdatesData updatesData) {
		if (updatesData != null) {
			setFriendNewsCount(context, updatesData.feedall);
			setProfileNewsCount(updatesData);
			setAppUpdateFlag(updatesData.isAppUpdated());
		}
	}

	public void clear(Context context) {
		setFriendNewsCount(context, 0);
		// Because zero means not loaded, the next getProfileNewsCount call reloads the count from
		// NotificationDao instead of returning 0.
		setProfileNewsCount(0);
	}

	public interface OnNewsUpdateListener
	{
		void onNewsUpdate(boolean needRefresh);
	}
}
