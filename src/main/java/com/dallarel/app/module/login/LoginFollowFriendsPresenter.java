/*
 * Runs the follow-friends screen: on onCreate its model starts a user-list request, and the
 * RequestHandler delivers the result to onHandleData or onHandleErr, which update the attached
 * activity. Every callback first fetches the view and does nothing if it is null. The adapter is
 * built on the first successful list response and refreshed in place after that. The isSelect flag
 * links onRefreshMenu to onPrepareOptionsMenu, so the menu title changes only after a refresh was
 * asked for.
 */
package com.dallarel.app.module.login;

import android.view.Menu;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetUserModel;
import com.dallarel.app.module.CommonUserWrapperAdapter_1;
import com.dallarel.util.image.ImageLoader;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class LoginFollowFriendsPresenter extends
		MvpBasePresenter<LoginFollowFriendsActivityMvp> implements
		IDataReceiver,
		LoginFollowFriendsActivityMvp.UICallback {

	private GetUserModel mModel;
	private CommonUserWrapperAdapter_1 adapter;
	private ImageLoader imageLoader;

	private boolean isSelect = false;

	/**
	 * Sends request callbacks back to this presenter as its IDataReceiver; the constructor hands
	 * it to the model.
	 */
	protected RequestHandler mRequestHandler = new RequestHandler(this);

	protected LoginFollowFriendsPresenter() {
		super();
		mModel = new GetUserModel(mRequestHandler, 3);
	}

	public static LoginFollowFriendsPresenter createPresenter() {
		return new LoginFollowFriendsPresenter();
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		LoginFollowFriendsActivityMvp view = getView();
		if (view != null) {
			switch (id.getCmd()) {
			case ReqCommand.REQ_GET_USER_LIST:
				view.showLoadingInvisable();
				view.showListVisable();
				// The first response builds the adapter and attaches it to the list; later
				// responses only swap in new data, so the list keeps the same adapter.
				if (adapter == null) {
					adapter = new CommonUserWrapperAdapter_1(
							mModel.getUIData(), imageLoader, view);
					view.setAdapter(adapter);
				} else {
					adapter.setData(mModel.getUIData());
					adapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		LoginFollowFriendsActivityMvp view = getView();
		if (view != null) {
			view.showLoadingInvisable();
			view.showError(errCode, errMsg);
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {

	}

	@Override
	public void onCreate() {
		LoginFollowFriendsActivityMvp view = getView();
		if (view != null) {
			if (mModel != null) {
				mModel.refresh();
			}
			imageLoader = ImageLoader.getInstance(view);
			LoginActivityManager.add(view);
		}
	}

	@Override
	public void onMenuItemClick() {
		LoginFollowFriendsActivityMvp view = getView();
		if (view != null) {
			LoginActivityManager.finish(true);//结束登录的树
		}
	}

	@Override
	public void onRefreshMenu() {
		LoginFollowFriendsActivityMvp view = getView();
		if (view != null) {
			// Nothing in this class clears isSelect, so once it is set every later menu
			// preparation shows the new title.
			isSelect = true;
			view.invalidateOptionsMenu();
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		LoginFollowFriendsActivityMvp view = getView();
		if (view != null) {
			if (isSelect) {
				view.showMenuItemTitle(menu);
			}
		}
	}

}
