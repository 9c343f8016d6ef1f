/*
 * Drives the blocked-users list screen. attachView builds the list model around a receiver, and
 * requestData starts a refresh and gives the model to the view as its data source. The receiver
 * turns each request's reply or error into view updates for the load, refresh and load-more
 * states. A result from a screen opened with request code 1145 removes the returned user from the
 * local list when that user is no longer blocked.
 */
package com.dallarel.app.module.setting.presenter;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetUserBlackListModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.setting.BlackListActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class BlackListPresenter extends MvpBasePresenter<BlackListActivity> {
	private GetUserBlackListModel blackUserListModel;
	
	private DataReceiver dataReceiver;

	@Override
	public void attachView(BlackListActivity view) {
		super.attachView(view);
		dataReceiver = new DataReceiver(view);
		blackUserListModel = new GetUserBlackListModel(new RequestHandler(dataReceiver));
	}
	
	public void requestData(){
		// The refresh is only started here; the loaded or empty state is set later by the receiver
		// when the reply arrives.
		blackUserListModel.refresh();
		getView().setDataSource(blackUserListModel);
	}

    public void unBlack(long UserId) {
        // Before attachView the model is null and the unblock request is silently skipped.
        if (blackUserListModel != null) {
			blackUserListModel.removeFromBlackList(UserId);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1145:
				// The 1145 result intent is assumed non-null. A missing "black_flag" defaults to
				// 0, which counts as not blocked, so the user with the returned id (or -1 when
				// absent) is removed.
				long mId = data.getLongExtra("id", -1);
				int mBlackFlag = data.getIntExtra("black_flag", 0);

				if (!isUserBlacked(mBlackFlag)) {
					removeUserFromList(mId);
					getView().setData(blackUserListModel.getUIData());
					// Removing the last row switches the view to its empty state; otherwise it
					// shows the loaded list.
					if (blackUserListModel.getUIData().size() == 0) {
						getView().loadEmpty();
					} else {
						getView().loadOk();
					}
				}
				break;
		}
    }
    
    private void removeUserFromList(long UserId) {
    	if(blackUserListModel != null) {
    		blackUserListModel.removeLocalFromBlackList(UserId);
    	}
    }
	
	private boolean isUserBlacked(int blackFlag) {
		// Only flags 1 and 3 mean blocked; for example, flag 2 or 0 makes the caller drop the
		// user, while flag 3 keeps them.
		return (blackFlag == 1 || blackFlag == 3);
	}
	
	private class DataReceiver extends SimpleDataReceiver{

		public DataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			if(!isViewAttached()){
				return;
			}
			switch (id.getCmd()) {
				// After a block or unblock request only the rows are redrawn; the loading state is
				// left as it is.
				case ReqCommand.REQ_BLACK_USER:
					BlackListPresenter.this.getView().setData(
							blackUserListModel.getUIData());
					break;
				case ReqCommand.REQ_GET_USER_BLACK_LIST:
				// The first load and a pull-to-refresh share one path; an empty result shows the
				// empty state instead of setting rows.
				case ReqCommand.REQ_UPDATE_USER_BLACK_LIST:
					if (BlackListPresenter.this.blackUserListModel.getUIData()
							.size() == 0) {
						getView().loadEmpty();
					} else {
						getView().loadOk();
						getView().setData(
								BlackListPresenter.this.blackUserListModel
										.getUIData());
					}
					break;
				case ReqCommand.REQ_MORE_USER_BLACK_LIST:
					getView().setData(
							BlackListPresenter.this.blackUserListModel
									.getUIData());
					getView().loadMoreOk();
					break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			super.onHandleErr(id, errCode, errMsg);
			if(!isViewAttached()){
				return;
			}
			// Errors for commands not listed here, such as the block request, get only the base
			// handling.
			switch (id.getCmd()) {
				case ReqCommand.REQ_GET_USER_BLACK_LIST:
					getView().loadError();
					break;
				case ReqCommand.REQ_MORE_USER_BLACK_LIST:
					getView().loadMoreError();
					break;
				case ReqCommand.REQ_UPDATE_USER_BLACK_LIST:
					getView().setRefreshing(false);
					break;
			}
		}
		
	}

}
