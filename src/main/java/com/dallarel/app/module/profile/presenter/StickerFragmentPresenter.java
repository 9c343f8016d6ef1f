/*
 * Loads a user's favourite stickers through GetFavStickerModel_old and lets the user unfavourite
 * one through LikeStickerModel. Both models share one RequestHandler that routes replies to this
 * presenter. onViewInit has to run with a non-zero id before the other callbacks, since it creates
 * both models. Replies are matched by command id: list replies update the view's page, and the
 * add-to-favourite reply removes the sticker recorded by onCancelClicked.
 */
package com.dallarel.app.module.profile.presenter;

import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.AbstractListWrapperModel;
import com.dallarel.app.model.GetFavStickerModel_old;
import com.dallarel.app.model.LikeStickerModel;
import com.dallarel.app.module.profile.view.FavourActivity;
import com.dallarel.app.module.profile.view.StickerFragment;
import com.dallarel.app.response.StickerListResponse;
import com.dallarel.data.sticker.Sticker;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class StickerFragmentPresenter extends MvpBasePresenter<StickerFragment> implements IDataReceiver, StickerFragment.Callback{

	private AbstractListWrapperModel<Sticker, Sticker, StickerListResponse> listModel;
	private LikeStickerModel likeStickerModel;
	private long userId = 0;
	/**
	 * Sticker id of the last cancel request, kept so onHandleData can remove that item when the
	 * reply arrives. A second cancel sent before the first reply overwrites it.
	 */
	private long stickerId = 0;
	
	@Override
	public void onViewInit(long id) {
		RequestHandler reqHandler = new RequestHandler(this);
		userId = id;
		if (id != 0) {
			// The field is typed as the wrapper base class, so setting the user id needs a cast to
			// the concrete model.
			listModel = new GetFavStickerModel_old(reqHandler);
			likeStickerModel = new LikeStickerModel(reqHandler);
			((GetFavStickerModel_old)listModel).setUserid(id);
			listModel.refresh();
		}
	}
	
	@Override
	public void onRetryLoading() {
		listModel.refresh();
	}

	@Override
	public void onLoadMore() {
		if(listModel.hasMoreData()){
			listModel.getMore();
			getView().showLoadingMore();
		}
	}

	@Override
	public void onRefresh() {
		listModel.refresh();
	}
	
	

	@Override
	public void onActivityResult(int requestCode, int reslutCode, Intent data) {
		// Only request code 1251 triggers a reload.
		if (requestCode == 1251) {
			listModel.refresh();
		}
	}

	@Override
	public void onCancelClicked(int position) {
		StickerFragment view = getView();
		if(view != null){
			// position indexes the model's current UI data, so it must match the list the view was
			// last given.
			stickerId = listModel.getUIData().get(position).getSticker_id();
			likeStickerModel.setStickerId(stickerId);
			// addToFav(false) sends the unfavourite request. On a REQ_ADD_STICKER_TO_FAV reply,
			// onHandleData removes stickerId from the view.
			likeStickerModel.addToFav(false);
		}
	}
	
	@Override
	public void onHandleData(AbstractProxyId id) {
		StickerFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_FAV_STICKER:
				view.loadingOk();
				// An empty first page shows the empty view and sets no data. Otherwise the page is
				// handed to the view.
				if (listModel.getUIData().size() == 0) {
					view.showEmptyView();
				} else {
					view.loadingOk();
					view.setDataPage(listModel.getUIData());
				}
				break;
			case ReqCommand.REQ_MORE_FAV_STICKER:
				view.setDataPage(listModel.getUIData());
				break;
			case ReqCommand.REQ_ADD_STICKER_TO_FAV:
				view.removeData(stickerId);
				break;
			}
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int reqId, String reason) {
		StickerFragment view = getView();
		if (view != null) {
			int cmd = id.getCmd();
			switch(cmd){
			case ReqCommand.REQ_GET_FAV_STICKER:
				view.loadingError();
				break;
			case ReqCommand.REQ_MORE_FAV_STICKER:
				view.notifyMoreFailed();
				break;
			}
			if(view.getUserVisibleHint()){
				((FavourActivity)view.getActivity()).handleCommonError(cmd, reqId, reason);
			}
		}
	}

	@Override
	public void onPreHandleData(AbstractProxyId id, int reqId, String reason) {
		
	}

}
