/*
 * Loads and pages the comments of one tour for RecordCommentActivity through TourCommentModel,
 * whose replies return to DataReceiver. refresh creates the model on its first call and reuses it
 * afterwards, so the tourId of any later call is not used. setDataSource hands the model to the
 * view and needs an earlier refresh, or it passes null.
 */
package com.dallarel.app.module.comment.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TourCommentModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.comment.RecordCommentActivity;
import com.dallarel.data.MyCmtList;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class RecordCommentPresenter extends MvpBasePresenter<RecordCommentActivity> {

	private TourCommentModel tourCommentModel;
	private DataReceiver dataReceiver;
	
	@Override
	public void attachView(RecordCommentActivity view) {
		super.attachView(view);
		dataReceiver = new DataReceiver(view);
	}
	
	public void refresh(long tourId) {
		if(tourCommentModel == null) {
			tourCommentModel = new TourCommentModel(new RequestHandler(dataReceiver),
				20, MyCmtList[].class, tourId);
		}
		tourCommentModel.refresh();
	}
	
	public void setDataSource(){
		getView().setDataSource(tourCommentModel);
	}
	
	private class DataReceiver extends SimpleDataReceiver {

		public DataReceiver(Context context) {
			super(context);
		}
		
		@Override
		public void onHandleData(AbstractProxyId id) {
			// The second setCommentData argument tells the view which reply arrived: 0 for the
			// first load, 1 for an update, 2 for load-more.
			switch(id.getCmd()) {
			case ReqCommand.REQ_GET_TOUR_COMMENTS:
				getView().loadOk();
				getView().setCommentData(tourCommentModel.getUIData(), 0);
				break;
			case ReqCommand.REQ_UPDATE_TOUR_COMMENTS:
				getView().setCommentData(tourCommentModel.getUIData(), 1);
				break;
			case ReqCommand.REQ_MORE_TOUR_COMMENTS:
				getView().loadMoreOk();
				getView().setCommentData(tourCommentModel.getUIData(), 2);
				break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// Only the first load and load-more get error views; update errors get only the base
			// handling.
			switch(id.getCmd()) {
			case ReqCommand.REQ_GET_TOUR_COMMENTS:
				getView().loadError();
				break;
			case ReqCommand.REQ_MORE_TOUR_COMMENTS:
				getView().loadMoreError();
				break;
			}
			super.onHandleErr(id, errCode, errMsg);
		}
	}
}
