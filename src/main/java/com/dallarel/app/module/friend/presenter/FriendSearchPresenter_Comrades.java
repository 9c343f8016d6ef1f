/*
 * Lists users with shared likes, loaded in pages of 20, and draws them whatever command delivered
 * the data. It has no search bar, so the base class's no-op search handlers are left in place.
 */
package com.dallarel.app.module.friend.presenter;

import com.dallarel.app.model.ComradesUserModel;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;

/**
 * 共同喜好的人
 */
public class FriendSearchPresenter_Comrades extends FriendSearchPresenter {
	public FriendSearchPresenter_Comrades() {
		super();
		this.model = new ComradesUserModel(super.reqHandler, 20);
	}

	@Override
	void showLoading() {
		ShowFriendsFragment view = getView();
		if (view != null) {
			view.doLoading("正在查找共同喜好的人...");
		}
	}

	@Override
	public void onViewReady() {
		super.onViewReady();
		ShowFriendsFragment view = getView();
		if (view != null) {
			view.doLoading("正在查找共同喜好的人...");
			view.initSearchBar(false);
			view.initMyKnowTv("");
		}
	}

	@Override
	void bindDataToList(boolean hasCommand) {
		ShowFriendsFragment view = getView();
		if (view != null) {
			// Binds the model's source data rather than its UI data and ends the refresh on every
			// result.
			view.doBindComradesData(model.getSrcData());
			view.doRefreshFinish(true);
		}
	}
}
