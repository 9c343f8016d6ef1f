/*
 * Lists nearby users for the coordinates given at construction, using the shared user-list model
 * with a page size of 20 and no search bar.
 */
package com.dallarel.app.module.friend.presenter;

import com.dallarel.app.model.GetUserModel;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.data.UserListWrapper;

/**
 * 搜索附近的驴友
 */
public class FriendSearchPresenter_Nearby extends FriendSearchPresenter {

	public FriendSearchPresenter_Nearby(double lat, double lng) {
		super();
		this.model = new GetUserModel(super.reqHandler, 0, 20);
		((GetUserModel) this.model).setLat(lat);
		((GetUserModel) this.model).setLng(lng);
	}

	@Override
	void showLoading() {
		ShowFriendsFragment view = getView();
		if (view != null) {
			view.doLoading("正在获取推荐用户...");
		}
	}
	
	@Override
	public void onViewReady() {
		super.onViewReady();
		ShowFriendsFragment view = getView();
		if (view != null) {
			view.doLoading("正在查找附近的驴友...");
			view.initSearchBar(false);
			view.initMyKnowTv("");
		}
	}

	@Override
	void bindDataToList(boolean hasCommand) {
		ShowFriendsFragment view = getView();
		if (view != null) {
			// Only the items of the first element in the model's UI data are shown, so that list
			// must hold at least one element when a result arrives.
			view.doBindNearByData(((GetUserModel) model).getUIData().get(0).getItems());
			view.doRefreshFinish(true);
		}
	}
}
