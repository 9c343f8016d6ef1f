/*
 * Loads the users who liked the item shown on CommentActivity and hands them to the view, which
 * then updates its comment section. attachView must come before initModel, since the model is
 * built around the receiver made there. onRefresh does nothing until initModel has run.
 */
package com.dallarel.app.module.comment.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LikeUserModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.comment.CommentActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class LikeUserPresenter extends MvpBasePresenter<CommentActivity> implements IRefresh, IDestroy {

	private LikeUserModel likeUserModel;
	private DataReceiver dataReceiver;
	
	@Override
	public void attachView(CommentActivity view) {
		super.attachView(view);
		dataReceiver = new DataReceiver(view);
	}

	public void initModel(int type, long id) {
		// Users are fetched in pages of 20, with the type and id passed as strings.
		likeUserModel = new LikeUserModel(String.valueOf(type), String.valueOf(id),
				new RequestHandler(dataReceiver), 20);
	}

	@Override
	public void onRefresh() {
		if(likeUserModel != null) {
			likeUserModel.refresh();
		}
	}

	private class DataReceiver extends SimpleDataReceiver {

		public DataReceiver(Context context) {
			super(context);
		}

		@Override
		public void onHandleData(AbstractProxyId id) {
			int command = id.getCmd();
			switch(command) {
			case ReqCommand.REQ_GET_LIKE_USERS:
				getView().setLikeUsers(likeUserModel.getUIData());
				getView().updateComments();
				break;
			// The update reply is handled the same way as the first load.
			case ReqCommand.REQ_GET_LIKE_USERS_UPDATE:
				getView().setLikeUsers(likeUserModel.getUIData());
				getView().updateComments();
				break;
			}
		}

		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// Errors get only the base receiver's handling.
			id.getCmd();
			super.onHandleErr(id, errCode, errMsg);
		}
	}

	@Override
	public void onDestroy() {
		if(likeUserModel != null) {
			likeUserModel.destroy();
			likeUserModel = null;
		}
	}
}
