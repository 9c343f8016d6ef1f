/*
 * Drives a paged collection list fragment. onViewInit creates a MyCollectPruductModel on a
 * RequestHandler that calls back into this presenter, starts a refresh and hands the model to the
 * view as its data source. Replies come back through onHandleData or onHandleErr and are routed by
 * command: first load, refresh and load-more. Each success branch reads the model's current
 * getUIData, so the model is the single source of list contents.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.me.MyCollectPruductModel;
import com.dallarel.app.module.profile.view.CollectFragment;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class CollectFragmentPresenter extends MvpBasePresenter<CollectFragment> implements IDataReceiver, CollectFragment.Callback {

	protected MyCollectPruductModel myCollectPruductModel;
	/**
	 * The fragment may already be gone when a reply lands, so a null view ends handling.
	 */
	@Override
	public void onHandleData(AbstractProxyId proxyId) {
		CollectFragment fragment = getView();
		if (fragment == null) {
			return;
		}
		switch (proxyId.getCmd()) {
		case ReqCommand.REQ_GET_MY_COLLECTION: // 首次加载
			fragment.loadingOk();
			// A first load with no rows shows the empty view instead of building an adapter.
			if (myCollectPruductModel.getUIData().size() == 0) {
				fragment.showEmptyView();
			} else {
				fragment.initAdapter(myCollectPruductModel.getUIData());
				fragment.notifyRefreshComplete();
			}
			break;
		case ReqCommand.REQ_UPDATE_MY_COLLECTION: // 刷新
			fragment.setDataPage(myCollectPruductModel.getUIData());
			fragment.notifyRefreshComplete();
			break;
		case ReqCommand.REQ_MORE_MY_COLLECTION: // 加载更多
			fragment.setDataPage(myCollectPruductModel.getUIData());
			// The model's hasMoreData result tells the fragment whether load-more should stay
			// available.
			fragment.notifyMoreComplete(myCollectPruductModel.hasMoreData());
			break;
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId proxyId, int errCode,
			String msg) {
	}

	@Override
	public void onHandleErr(AbstractProxyId proxyId, int errCode, String msg) {
		CollectFragment fragment = getView();
		if (fragment == null) {
			return;
		}
		int cmd = proxyId.getCmd();
		switch (cmd) {
		case ReqCommand.REQ_GET_MY_COLLECTION:
			fragment.loadingError();
			break;
		case ReqCommand.REQ_UPDATE_MY_COLLECTION:
			fragment.notifyRefreshFailed();
			break;
		case ReqCommand.REQ_MORE_MY_COLLECTION:
			fragment.notifyMoreFailed();
			break;
		}
		// After command-specific cleanup, all errors, including unmatched commands, go to the
		// fragment's shared error handling.
		fragment.handleCommonError(cmd, errCode, msg);

	}

	@Override
	public void onViewInit() {
		RequestHandler reqHandler = new RequestHandler(this);

		myCollectPruductModel = new MyCollectPruductModel(reqHandler);
		myCollectPruductModel.refresh();
		getView().setListDataSource(myCollectPruductModel);

	}

	/**
	 * Reloads on every activity result, ignoring the request and result codes.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		myCollectPruductModel.refresh();
	}
	
	
	
}
