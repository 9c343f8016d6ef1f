/*
 * Drives a paged product list fragment. onViewInit builds a MyProductModel on a RequestHandler
 * that calls back into this presenter, starts a refresh and shows the loading state. Each network
 * reply reaches onHandleData or onHandleErr and is routed by its command: first load,
 * pull-to-refresh and load-more each update the fragment in a different way. The model is the only
 * state shared across calls, and every success branch re-reads getUIData from it to render.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyProductModel;
import com.dallarel.app.module.profile.view.BoughtFragment;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class BoughtFragmentPresenter extends MvpBasePresenter<BoughtFragment> implements IDataReceiver,
		BoughtFragment.Callback {

	protected MyProductModel myProductModel;

	/**
	 * Returns early once the fragment is detached, so replies that arrive late touch no view.
	 */
	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		BoughtFragment fragment = getView();
		if (fragment == null) {
			return;
		}
		switch (proxyId.getCmd()) {
		case ReqCommand.REQ_GET_MY_PRODUCT: // 首次加载
			fragment.loadingOk();
			// An empty first page shows the empty view and skips both initAdapter and the
			// refresh-complete notice.
			if (myProductModel.getUIData().size() == 0) {
				fragment.showEmptyView();
			} else {
				fragment.initAdapter(myProductModel.getUIData());
				fragment.notifyRefreshComplete();
			}
			break;
		case ReqCommand.REQ_UPDATE_MY_PRODUCT: // 刷新
			fragment.setDataPage(myProductModel.getUIData());
			fragment.notifyRefreshComplete();
			break;
		case ReqCommand.REQ_MORE_MY_PRODUCT: // 加载更多
			fragment.setDataPage(myProductModel.getUIData());
			// hasMoreData is passed so the fragment can tell whether further pages exist after
			// this one.
			fragment.notifyMoreComplete(myProductModel.hasMoreData());
			break;
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int errCode,
			String msg) {
	}

	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String msg) {
		BoughtFragment fragment = getView();
		if (fragment == null) {
			return;
		}
		int cmd = proxyId.getCmd();
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_PRODUCT:
			fragment.loadingError();
			break;
		case ReqCommand.REQ_UPDATE_MY_PRODUCT:
			fragment.notifyRefreshFailed();
			break;
		case ReqCommand.REQ_MORE_MY_PRODUCT:
			fragment.notifyMoreFailed();
			break;
		}
		// Command-specific list state is reset first; every error, including commands not listed,
		// then reaches the fragment's common handler.
		fragment.handleCommonError(cmd, errCode, msg);

	}

	@Override
	public void onViewInit() {
		RequestHandler reqHandler = new RequestHandler(this);

		myProductModel = new MyProductModel(reqHandler);
		myProductModel.refresh();
		getView().showLoading();
		getView().setListDataSource(myProductModel);
	}
	/**
	 * Any returning activity, whatever its request or result code, triggers a fresh model refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		myProductModel.refresh();
	}
}
