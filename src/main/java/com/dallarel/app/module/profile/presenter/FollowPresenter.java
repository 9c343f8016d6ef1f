/*
 * Presents one user's relation list, chosen by the type given to onCreate: 1 builds a follower
 * list, any other value a following list. attachView makes a fresh DataReceiver bound to the view
 * and clears the model; onCreate then builds a UserRelationModel whose replies go to that
 * receiver, so attachView has to run before onCreate. The UI callbacks refresh, update, getMore
 * and followSomeone forward to the model, and each successful reply re-renders from
 * model.getUIData(). onActivityResult patches one row from the id and follow_flag extras, which
 * MyProfilePresenter.onHomeButtonClicked puts in its result, instead of reloading.
 */
package com.dallarel.app.module.profile.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dallarel.app.NotificationDao;
import com.dallarel.app.DallarelApplication;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.UserRelationModel;
import com.dallarel.app.module.IActivityResult;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.profile.FollowActivity;
import com.dallarel.config.AccountConfig;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

public class FollowPresenter extends MvpBasePresenter<FollowActivity> implements IActivityResult, FollowActivity.UICallback {
	
	private DataReceiver dataReceiver;

	/** 数据接收器 */
	private class DataReceiver extends SimpleDataReceiver {
		public DataReceiver(Context context) {
			super(context);
		}
		
		/**
		 * An inner class, so it reads the outer model and view; replies that arrive after detach
		 * are dropped.
		 */
		@Override
		public void onHandleData(AbstractProxyId proxyId) {
			if (!isViewAttached()){
				return;
			}
			switch(proxyId.getCmd()){
			case ReqCommand.REQ_GET_USER_RELATION: // 列表加载/刷新
			case ReqCommand.REQ_UPDATE_USER_RELATION:
				getView().stopRefreshing();
				getView().setData(model.getUIData());
				// First load and refresh choose the loaded or empty state from the new list size;
				// load-more never shows the empty state.
				if (model.getUIData().size() > 0){
					getView().loadOk();
				}else{
					getView().loadEmpty();
				}
				break;
			case ReqCommand.REQ_MORE_USER_RELATION: // 加载更多
				getView().loadMoreOk();
				getView().setData(model.getUIData());
				break;
			case ReqCommand.REQ_SET_USER_FOLLOW: // 关注状态变更
				getView().setData(model.getUIData());	
				break;
			}
		}
		@Override
		public void onHandleErr(AbstractProxyId proxyId, int errCode, String msg) {
			// errCode 4 skips list cleanup entirely and goes straight to the base handler, even
			// while attached.
			if (errCode == 4) {
				super.onHandleErr(proxyId, errCode, msg);
				return;
			}
			// Only 48 and 50 reset list state, and only while the view is attached. Other commands fall through to the base handler.
			if (isViewAttached()) {
			switch(proxyId.getCmd()){
			case ReqCommand.REQ_GET_USER_RELATION:
				getView().loadError();
				getView().stopRefreshing();
				break;
			case ReqCommand.REQ_MORE_USER_RELATION:
				getView().loadMoreError();
				break;
			}
			}
			super.onHandleErr(proxyId, errCode, msg);
		}
	}	
	
	private UserRelationModel model;
	
	private int type;//=1为我的粉丝列表，=0为我的关注列表;或者是别人的
	private long userId;
	
	@Override
	public void attachView(FollowActivity view) {
		super.attachView(view);
		// The model is rebuilt by onCreate; the receiver takes the view as its Context.
		model = null;
		dataReceiver = new DataReceiver(view);
	}
	
	@Override
	public void onCreate(int type, long userId) {
		this.type = type;
		this.userId = userId;
		// Type 1 also zeroes the stored new-fan count and clears notification 200 when the list
		// opens.
		switch(type){
		case 1://粉丝
			model = new UserRelationModel(userId, true, new RequestHandler(dataReceiver), 20);
			
			// 清掉新增粉丝计数和通知
			NotificationDao.getInstance().putNewFansCount(0);
			TornerexNotificationManager.getInstance(DallarelApplication.getInstance()).clearNotify(200);
			break;
		case 0:
		default://关注
			model = new UserRelationModel(userId, false, new RequestHandler(dataReceiver), 20);
			break;
		}
		getView().setDataSource(model);
	}
	
	@Override
	public void onDestroy(){
		// The null check lets onDestroy run before onCreate or a second time without error, and
		// nulling the field stops the destroyed model from being reused.
		if (model != null) {
			model.destroy();
			model = null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从个人主页返回时刷新
		if (requestCode == 1145
				&& resultCode == Activity.RESULT_OK
				&& model != null) {
			// A missing id extra gives -1 and skips any update.
			long userId = data.getLongExtra("id", -1);

			if (userId != -1) {
				int followStatus = data.getIntExtra("follow_flag", 0);

				// 粉丝列表
				if (type == 1) {
					// On the follower list the row stays and only its follow status changes;
					// setData runs only when the model reports that a matching row changed.
					if (model.chgFollowStatusByUserId(userId, followStatus)) {
						getView().setData(model.getUIData());
					}
				} else {
					// 查看自己的关注
					if (this.userId == AccountConfig.getUserIdForLong()) {
						// Rows are removed only from the signed-in user's own following list;
						// another user's following list is left unchanged.
						if (model.removeCellByUserId(userId, followStatus)) {
							getView().setData(model.getUIData());
						}
					}
				}
			}
			
		}
	}
	
	@Override
	public void refresh() {
		model.refresh();
	}

	@Override
	public void update() {
		model.update();
	}

	@Override
	public void getMore() {
		model.getMore();
	}

	@Override
	public void followSomeone(long userId, boolean isFollow) {
		model.setFollowSomebody(userId, isFollow);
	}
	
	
}
