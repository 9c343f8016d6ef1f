/*
 * Base presenter for three friend-finding lists: nearby users, users with shared likes, and
 * add-friend recommendations with a user search. A static factory picks the subclass from a type
 * code. Each subclass must assign model in its constructor, because onViewReady, onRefresh and
 * onRetryLoading call it directly. Network results come back through a RequestHandler that reports
 * to this presenter, which routes each command to the subclass's bindDataToList or to the view's
 * error states.
 */
package com.dallarel.app.module.friend.presenter;

import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.module.friend.fragment.ShowFriendsFragment;
import com.dallarel.data.SimpleUser;
import com.dallarel.util.UmengUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public abstract class FriendSearchPresenter extends MvpBasePresenter<ShowFriendsFragment> implements IDataReceiver, ShowFriendsFragment.ViewCallBack {
	public static final int TYPE_NEARBY = 1;
	public static final int TYPE_COMRADES = 2;
	public static final int TYPE_ADD_FRIEND = 3;

	/**
	 * Any type other than the three constants returns null. The coordinates are used only by the
	 * nearby variant.
	 */
	public static FriendSearchPresenter getPresenter(int type, double lat, double lng) {
		FriendSearchPresenter ret = null;
		switch (type) {
		case TYPE_NEARBY:
			ret = new FriendSearchPresenter_Nearby(lat, lng);
			break;
		case TYPE_COMRADES:
			ret = new FriendSearchPresenter_Comrades();
			break;
		case TYPE_ADD_FRIEND:
			ret = new FriendSearchPresenter_AddFriendMain();
			break;
		default:
			break;
		}
		return ret;
	}


	protected RequestHandler reqHandler;
	public AbstractListModel model;
	/**
	 * Creates the handler that every subclass passes to its models, so that their responses reach
	 * onHandleData and onHandleErr here.
	 */
	public FriendSearchPresenter() {
		if (null == this.reqHandler) {
			this.reqHandler = new RequestHandler(this);
		}
	}
	
	@Override
	public void onPreHandleData(AbstractProxyId proxyid, int type, String data) {

	}

	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		ShowFriendsFragment view = getView();
		if (view != null) {
			// true selects the recommended, nearby or comrade list, and false selects search
			// results. Commands not listed here are ignored.
			switch (proxyId.getCmd()) {
			case 30:
				bindDataToList(true);
				break;
			case ReqCommand.REQ_SEARCH_USER:
				bindDataToList(false);
				break;
			case ReqCommand.REQ_MORE_SEARCH_USER:
				bindDataToList(false);
				break;
			case ReqCommand.REQ_COMRADE_USER:
			case ReqCommand.REQ_GET_USER_LIST:
				bindDataToList(true);
				break;
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String msg) {
		ShowFriendsFragment view = getView();
		if (view != null) {
			// Errors on paging commands go to the footer together with their command, while
			// first-page list errors end the refresh. Any other failing command leaves the view
			// unchanged.
			switch (proxyId.getCmd()) {
			case ReqCommand.REQ_MORE_SEARCH_USER:
			case ReqCommand.REQ_NERYBY_USER_MORE:
			case ReqCommand.REQ_COMRADE_USER_MORE:
				view.loadMoreError(proxyId.getCmd());
				break;
			case ReqCommand.REQ_COMRADE_USER:
			case ReqCommand.REQ_GET_USER_LIST:
				view.doRefreshFailed();
				break;
			}
		}
	}

	abstract void bindDataToList(boolean hasCommand);

	abstract void showLoading();

	@Override
	public void onViewReady() {
		// Starts the subclass's first request. Subclasses call this first and then set up the
		// view.
		model.refresh();
	}

	@Override
	public void onViewMore() {
	}

	@Override
	public void onRetryLoading() {
		// The request is started before the loading state is shown; the base version of
		// showLoading does nothing here.
		model.refresh();
		showLoading();
	}

	@Override
	public void onRefresh() {
		model.refresh();
	}

	@Override
	public void onItemClicked(SimpleUser userInfo) {
		FriendSearchPresenter presenter = this;
		ShowFriendsFragment view = presenter.getView();
		if (view != null) {
			UmengUtil.stat(view.getActivity(), "FindFriendsNearbyUserAvatarClick");
			ModuleFactory.getInstance().startProfileActivity(view.getActivity(), userInfo.userid);
		}
	}


	@Override
	public void onSearchCancel() {
	}


	@Override
	public void onSearch(String keywords) {
	}
}
