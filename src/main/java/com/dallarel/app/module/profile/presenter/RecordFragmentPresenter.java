/*
 * Loads a user's favourite records through FavRecordsModel and pushes them into RecordFragment.
 * onViewInit has to run first, because it creates the model with a RequestHandler that routes
 * replies back to this presenter's onHandleData, onHandleErr and onPreHandleData. Replies are told
 * apart by command id, and after each one the model's UI data is sent to the view again. A
 * favourite can only be cancelled on the signed-in user's own list, and only after a confirmation
 * dialog.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListModel;
import com.dallarel.app.model.FavRecordsModel;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.app.module.profile.view.RecordFragment;
import com.dallarel.config.AccountConfig;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class RecordFragmentPresenter extends MvpBasePresenter<RecordFragment> implements IDataReceiver, RecordFragment.Callback{

	private AbstractListModel liveRecordModel;
	/**
	 * Owner of the list. It is compared with the signed-in account before a cancel is offered.
	 */
	private long userId = 0;
	
	@Override
	public void onViewInit(long id) {
		RequestHandler reqHandler = new RequestHandler(this);
		userId = id;
		// No request is made for id 0, and liveRecordModel stays null in that case.
		if (id != 0) {
			liveRecordModel = new FavRecordsModel(reqHandler, id, 40);
			liveRecordModel.refresh();
		}
	}
	
	@Override
	public void onRetryLoading() {
		liveRecordModel.refresh();
	}

	@Override
	public void onLoadMore() {
		RecordFragment view = getView();
		if(view != null) {
			// The next page is requested only when the model reports more data, and then the
			// loading-more footer is shown. The reply arrives later in onHandleData or
			// onHandleErr.
			if(liveRecordModel != null && liveRecordModel.hasMoreData()){
				liveRecordModel.getMore();
				getView().showLoadingMore();
			}
		}
	}

	@Override
	public void onRefresh() {
		liveRecordModel.refresh();
	}
	
	@Override
	public void onCancelFavourRecord(long tourId) {
		RecordFragment view = getView();
		if(view != null) {
			// only the owner of the list may cancel a favourite
			if (userId == AccountConfig.getUserIdForLong()) {
				view.showDialog(tourId);
			}
		}
	}

	@Override
	public void onDialogConfirmClicked(long tourId){
		// The field is typed as AbstractListModel, so it is cast back to FavRecordsModel, the
		// concrete type built in onViewInit, to reach the cancel call.
		if(liveRecordModel != null){
			((FavRecordsModel)liveRecordModel).cancelFavourRecord(tourId);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int reslutCode, Intent data) {
		// Only results for request code 1139 reload the list. All other codes are ignored.
		if (requestCode == 1139) {
			liveRecordModel.refresh();
		}
	}
	
	@Override
	public void onHandleData(AbstractProxyId id) {
		RecordFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_LIKE_RECORD:
				view.setDataPage(liveRecordModel.getUIData());
				break;
			case ReqCommand.REQ_GET_MY_FAV_RECORDS:
				view.loadingOk();
				view.setDataPage(liveRecordModel.getUIData());
				// showEmptyView follows whenever the model reports no further pages, after the
				// page has already been set.
				if (!liveRecordModel.hasMoreData()) {
					view.showEmptyView();
				}
				break;
			case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
				// A load-more reply replaces the view's data only when the model holds at least
				// one item.
				if (liveRecordModel.getUIData() != null && liveRecordModel.getUIData().size() > 0) {
					view.setDataPage(liveRecordModel.getUIData());
				}
				break;
			}
		}
		
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int reqId, String reason) {
		RecordFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_MY_FAV_RECORDS:
				view.loadingError();
				break;
			case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
				view.notifyMoreFailed();
				break;
			}
			// Common error handling runs only while the fragment is visible to the user. It casts
			// the host activity to FavourActivity.
			if(view.getUserVisibleHint()){
				((FavourActivity)view.getActivity()).handleCommonError(cmd, reqId, reason);
			}
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int reqId, String reason) {
		RecordFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_MY_FAV_RECORDS:
			case ReqCommand.REQ_MORE_MY_FAV_RECORDS:
				if(view.getUserVisibleHint()){
					((FavourActivity)view.getActivity()).handleCommonError(cmd, reqId, reason);
				}
				break;
			}
		}
	}

}
