/*
 * Drives LikeUserListActivity, which lists the users who liked an item and lets the viewer follow
 * them. onCreate builds a LikeUserModel with its DataReceiver and starts the first load, so
 * followUser, refresh and onActivityResult all need onCreate to have run first. Replies come back
 * through DataReceiver, which switches on the command to update the list, the load-more footer and
 * the refresh indicator.
 */
package com.dallarel.app.module.comment.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.LikeUserModel;
import com.dallarel.app.module.IActivityResult;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.comment.LikeUserListActivity;
import com.dallarel.data.SimpleUser;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public class LikeUserListPresenter extends MvpBasePresenter<LikeUserListActivity> 
						implements LikeUserListActivity.UICallback, IActivityResult{
	
	private DataReceiver dataReceiver;
	/**
	 * Users are fetched in pages of 15, and the activity reads this model directly as its data
	 * source.
	 */
	private LikeUserModel model;
	
	@Override
	public void onCreate(int type, long itemId) {
		init(type, itemId);
		refresh();
	}
	
	@Override
	public void followUser(long id, boolean follow) {
		model.setFollowSomebody(id, follow);
	}
	
	@Override
	public void refresh() {
		model.refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1145 && resultCode == Activity.RESULT_OK && model != null) {
			long userId = data.getLongExtra("id", -1);
			if (userId != -1) {
				int followStatus = data.getIntExtra("follow_flag", 0);
				if (model.chgFollowStatusByUserId(userId, followStatus)) {
					getView().updateDataSet();
				}
			}
		}		
	}
	
	private void init(int type, long itemId) {
		dataReceiver = new DataReceiver(getView());
		model = new LikeUserModel(String.valueOf(type), String.valueOf(itemId), 
				new RequestHandler(dataReceiver), 15);
		getView().setDataSource(model);
	}
	
	private class DataReceiver extends SimpleDataReceiver {
		
		public DataReceiver(Context context) {
			super(context);
		}
		
		@Override
		public void onHandleData(AbstractProxyId id) {
			int cmd = id.getCmd();
			switch(cmd) {
			case ReqCommand.REQ_SET_USER_FOLLOW:
				// A follow change redraws the list with true as second argument, while the load
				// replies below pass false.
				getView().setData(model.getUIData(), true);
				break;
			case ReqCommand.REQ_GET_LIKE_USERS:
			case ReqCommand.REQ_MORE_LIKE_USERS:
				getView().loadOk();
				List<SimpleUser> users = model.getUIData();
				getView().setData(users, false);
				if(cmd == ReqCommand.REQ_MORE_LIKE_USERS) {
					getView().loadMoreOk();
				}
				
				// 刷新返回时重置刷新状态
				if(cmd == ReqCommand.REQ_GET_LIKE_USERS) {
					getView().setRefreshing(false);
				}
				break;
			}
		}
		
		@Override
		public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
			// A failed first load also stops the refresh indicator, while a failed load-more only
			// updates the footer.
			int cmd = id.getCmd();
			switch(cmd) {
			case ReqCommand.REQ_GET_LIKE_USERS:
				getView().loadError();
				getView().setRefreshing(false);
				break;
			case ReqCommand.REQ_MORE_LIKE_USERS:
				getView().loadMoreError();
				break;
			}
			super.onHandleErr(id, errCode, errMsg);
		}
	}
}
