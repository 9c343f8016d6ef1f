/*
 * Drives WantgoActivity's want-to-go and visited lists through WantgoListModel. attachView has to
 * run before onCreate, because onCreate builds the model's RequestHandler around the DataReceiver
 * that attachView creates. refresh and removeItem forward to the model. Replies come back to the
 * inner DataReceiver, which pushes the model's UI data to the view and picks the loaded, empty or
 * error state by command id.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.WantgoListModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.profile.wantgo.WantgoActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class WantgoPresenter extends MvpBasePresenter<WantgoActivity> implements WantgoActivity.UICallback{

	protected WantgoListModel model;
	private DataReceiver dataReceiver;

	@Override
	public void attachView(WantgoActivity view) {
		super.attachView(view);
		dataReceiver = new DataReceiver(view);
	}

	@Override
	public void onCreate(long userId, int beginType, int allowType) {
		model = new WantgoListModel(userId, beginType, new RequestHandler(dataReceiver), allowType);
	}
	
	@Override
	public void refresh(int type) {
		if (model != null) {
			// A negative type keeps the current filter and only reloads.
			if (type >= 0) {
				model.setFilterKey(type);
			}
			model.refresh();
		}
	}

	@Override
	public void removeItem(int scope, long wantGoId, boolean isDelete) {
		model.removeItem(scope, wantGoId, isDelete);
	}
	
	/**
	 * Declared as an inner class so it can reach the presenter's view and model. After the view is
	 * updated, errors are passed on to SimpleDataReceiver's own handling.
	 */
	private class DataReceiver extends SimpleDataReceiver {
		
		public DataReceiver(Context context) {
			super(context);
		}
		
		@Override
		public void onHandleData(AbstractProxyId id) {
			if (isViewAttached()) {
				// loadOk is called before the switch, then called again or replaced by loadEmpty
				// below once the list size is known.
				getView().loadOk();
				int cmd = id.getCmd();
	
				switch (cmd) {
	
				case ReqCommand.REQ_GET_WANTGOLIST:
				case ReqCommand.REQ_UPDATE_WANTGOLIST:
				case ReqCommand.REQ_MORE_WANTGOLIST:
				case ReqCommand.REQ_GET_VISITEDLIST:
				case ReqCommand.REQ_UPDATE_VISITEDLIST:
				case ReqCommand.REQ_MORE_VISITEDLIST:
				case ReqCommand.REQ_ADD_WANTGO:
				case ReqCommand.REQ_ADD_VISITED:
	
					getView().setData(model.getUIData());
					
					// Paging replies end the load-more footer, while first-page and update replies
					// stop the refresh spinner instead. Add replies do neither.
					if (cmd == ReqCommand.REQ_MORE_WANTGOLIST || cmd == ReqCommand.REQ_MORE_VISITEDLIST) {
						getView().loadMoreOk();
					}
					
					if (cmd == ReqCommand.REQ_GET_WANTGOLIST || cmd == ReqCommand.REQ_UPDATE_WANTGOLIST || 
							cmd == ReqCommand.REQ_GET_VISITEDLIST || cmd == ReqCommand.REQ_UPDATE_VISITEDLIST) {
						getView().stopRefreshing();
					}
					
					break;
	
				default:
					break;
				}
				
				// This runs for any command while the view is attached, so a non-null empty list
				// shows the empty state.
				if (model.getUIData() != null) {
					if (model.getUIData().size() == 0) {
					    getView().loadEmpty();
					
					} else {
					    getView().loadOk();
					}
				}
			}
		}
		
		@Override
		public void onHandleErr(AbstractProxyId id, int errCode,String errMsg) {
			if (isViewAttached()) {
				switch (id.getCmd()) {
				case ReqCommand.REQ_GET_WANTGOLIST:
				case ReqCommand.REQ_UPDATE_WANTGOLIST:
				case ReqCommand.REQ_GET_VISITEDLIST:
				case ReqCommand.REQ_UPDATE_VISITEDLIST:
					getView().loadError();
					break;
					
				case ReqCommand.REQ_MORE_WANTGOLIST:
				case ReqCommand.REQ_MORE_VISITEDLIST:
					getView().loadMoreError();
					break;
					
				default:
					break;
				}
				
				// The superclass handling runs only while the view is attached, after the
				// list-specific error state has been set.
				super.onHandleErr(id, errCode, errMsg);
			}
		}
	}

}
