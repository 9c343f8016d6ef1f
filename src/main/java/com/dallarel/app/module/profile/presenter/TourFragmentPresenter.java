/*
 * Shows a user's favourite tours in TourFragment through FavToursModel. Tapping a tour opens it,
 * and a long press followed by a dialog confirm unfavourites it. onViewInit creates the model with
 * a RequestHandler that delivers replies here, so it has to run with a non-zero id first. Every
 * successful reply goes through update, which copies the model's UI data into datas; the click
 * handlers index into that copy, so positions refer to the list last shown. Request code 1136 is
 * passed when opening a tour and checked in onActivityResult, so returning from that screen
 * reloads the list.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.FavToursModel;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.app.module.profile.view.TourFragment;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.FavTour;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public class TourFragmentPresenter extends MvpBasePresenter<TourFragment> implements IDataReceiver, TourFragment.Callback{

	private FavToursModel model;
	private long userId = 0;
	/**
	 * Snapshot of the model's UI data, taken in update. It is null until the first successful
	 * reply.
	 */
	private List<FavTour> datas;
	
	@Override
	public void onViewInit(long id) {
		RequestHandler reqHandler = new RequestHandler(this);
		userId = id; 
		if (id != 0) {
			model = new FavToursModel(reqHandler);
			model.userId = id;
			model.refresh();
		}
	}

	@Override
	public void onRetryLoading() {
		model.refresh();
	}

	@Override
	public void onItemClicked(int pos) {
		TourFragment view = getView();
		if (view != null) {
			if (datas != null && datas.size() != 0) {
				FavTour data = datas.get(pos);
				// The tour id is passed twice, along with the signed-in user's id as a string.
				// 1136 is the request code that onActivityResult watches for.
				InvokeUtil.startFullTour(view.getActivity(), data.tour.id,
						data.tour.id, "" , 4,  16, String.valueOf(AccountConfig.getUserId()), 1136);
			}
		}
		
	}

	@Override
	public void onItemLongClicked(int pos) {
		TourFragment view = getView();
		if (view != null && datas != null && datas.size() != 0) {
			FavTour data = datas.get(pos);
			view.showDialog(data.tour.id);
		}
	}

	@Override
	public void onDialogConfirmClicked(long tourId){
		// Sends an unlike for the tour. The REQ_LIKE_TOUR reply then re-reads the list in
		// onHandleData.
		model.likeTour(tourId, false);
	}

	@Override
	public void onLoadMore() {
		if(model.hasMoreData()){
			model.getMore();
			getView().showLoadingMore();
		}
	}

	@Override
	public void onRefresh() {
		model.refresh();
	}
	

	@Override
	public void onActivityResult(int requestCode, int reslutCode, Intent data) {
		if (requestCode == 1136) {
			model.refresh();
		}
	}

	
	@Override
	public void onHandleData(AbstractProxyId id) {
		TourFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_MY_FAV_TOURS:
				view.loadingOk();
				update();
				break;
			case ReqCommand.REQ_MORE_MY_FAV_TOURS:
			    update();
				break;
			case ReqCommand.REQ_LIKE_TOUR:
			    update();
				// If removing the tour left the list empty, a fresh load is requested.
				if(datas.size() == 0){
					model.refresh();
				}
				break;
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int reqId, String reason) {
		TourFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_MY_FAV_TOURS:
				view.loadingError();
				view.notifyRefreshFailed();
				break;
			case ReqCommand.REQ_MORE_MY_FAV_TOURS:
				view.notifyMoreFailed();
				break;
			case ReqCommand.REQ_LIKE_TOUR:
				// If an unlike fails, an empty list shows the empty view; otherwise the content
				// stays visible through loadingOk.
				if(datas.size() == 0){
					view.showEmptyView();
					break;
				}
				view.loadingOk();
				break;
			}
			if(view.getUserVisibleHint()){
				((FavourActivity)view.getActivity()).handleCommonError(cmd, reqId, reason);
			}
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int reqId, String reason) {
		TourFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_MY_FAV_TOURS:
			case ReqCommand.REQ_MORE_MY_FAV_TOURS:
			case ReqCommand.REQ_LIKE_TOUR:
				if(view.getUserVisibleHint()){
					((FavourActivity)view.getActivity()).handleCommonError(cmd, reqId, reason);
				}
				break;
			}
		}
	}
	
	private void update() {
		TourFragment view = getView();
		if (view != null) {
			// notifyRefreshComplete runs on every successful reply. A null list counts as
			// non-empty here and ends in loadingOk.
			datas = model.getUIData();
			view.notifyRefreshComplete();
			view.setDataPage(datas, model.userId);
			if(datas!=null && datas.size() == 0){
				view.showEmptyView();
			}
			else{
				view.loadingOk();
			}
		}
	}

}
