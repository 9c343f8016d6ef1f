/*
 * Declares what the friend feed presenter may call on its view: wiring refresh and paging, pushing
 * feed data or an ad, and switching the refresh and loading states.
 */
package com.dallarel.app.module.friend.fragment;

import android.app.Activity;

import com.jalvaren.sdk.model.image.ImageAd;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.data.feed.FeedData;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;

import java.util.List;

public interface FriendBaseView extends RefreshMoreView {

	Activity getActivity();

	boolean getUserVisibleHint();

    public static interface UICallback {
        void onDestroy();
    }
	void setRefresher(Refresher mRefresher);
	void setPageDownRetriever(PageDownRetriever mPageDownRetriever);
	void doInitDatas(List<FeedData> list);
	void doUpdate();
	/**
	 * Implemented in FriendBaseFragment to place one ad row among the feed items.
	 */
	void insertAD(ImageAd imageAd);
	void doRefreshFinish(boolean succ);
	void doRefreshFailed();
	void doShowLoading();
}
