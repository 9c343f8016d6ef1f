/*
 * Shows a pull-to-refresh, pageable list of trip invitation messages, with a loading, error and
 * empty overlay on top. init inflates the layout, attaches a MessageViewAdapter to the list,
 * builds a MyTripInvitationMessageModel on reqHandler with a page size of 20, and starts the first
 * load. The adapter calls back through the MessageUIListener methods to refresh, page, delete or
 * send a scheme request, and each of these is passed on to the model. Replies are handled in
 * onHandleData or onHandleErrMsg by command code: they copy the model's UI data into the adapter
 * and set the overlay state. destroy clears the list, adapter and model, so it must be the last
 * call on this view.
 */
package com.dallarel.app.module.message;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MyTripInvitationMessageModel;
import com.dallarel.app.module.message.mvp.adapter.MessageViewAdapter;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.presenter.TripInvitationListPresenter;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

public class MessageTripInvitationView extends AbstractHomeViewWrapper implements
		MessageUIListener, V4LoadingView.ErrorPageCallback {
	
	/**
	 * Text shown by the overlay's empty state when a first or update load leaves the adapter with
	 * no rows.
	 */
	public static final String STRING_EMPTY = "收到的团队邀请将出现在这里";
	
	/**
	 * Overlay that moves between the loading, ok, error and empty states; this class is its
	 * callback, so a retry on the error page comes back to onRetryLoading.
	 */
	private V4LoadingView loadingView;

	protected EasyDialog.Builder builder;
	protected RefreshListView_Gesture listView;
	protected MessageViewAdapter adapter;
	protected MyTripInvitationMessageModel model;

	public MessageTripInvitationView(AndroidDallarelActivity context) {
		super(context);
		init();
	}

	@SuppressLint("InflateParams")
	public void init() {
		contentContainer = (ViewGroup) context.getLayoutInflater().inflate(
				R.layout.cmtview1, null);

		loadingView = (V4LoadingView) contentContainer.findViewById(R.id.error_page_v4);
		loadingView.setCallback(this);
		listView = (RefreshListView_Gesture) contentContainer
				.findViewById(R.id.listview);

		listView.setShortFooter();
		listView.setListviewBackground(context.getResources().getColor(
				R.color.yellow_background));
		listView.setFooterBackground(context.getResources().getColor(R.color.yellow_background));

		
		// The model gets this wrapper's reqHandler and pages of 20; refresh, update and getMore
		// all dereference it, so it must exist before the refresh call below.
		model = new MyTripInvitationMessageModel(reqHandler, 20);
		
		adapter = new MessageViewAdapter(context, this);
		// The item layout is set before the adapter is attached to the list.
		adapter.setItemLayout(R.layout.tornerex_cell_message_action_wrapper);
		listView.setAdapter(adapter);
		
		// The request goes out first and the overlay then shows loading; a reply to any code later
		// calls loadingView.ok and may switch it to error or empty.
		refresh();
		loadingView.loading();
	}

	@Override
	protected void releaseDelegate() {

	}

	/**
	 * listView and adapter are used without null checks, so destroy must run only once; the
	 * adapter is detached from the list before it is destroyed.
	 */
	public void destroy() {
		super.destroy();

		listView.setAdapter(null);
		listView = null;
		adapter.destroy();
		adapter = null;

		if (model != null) {
			model.destroy();
			model = null;
		}
		builder = null;
	}

	
	public void refresh() {
		model.refresh();
	}
	
	/**
	 * Always reloads. When backToTop is true and the adapter still exists, it also scrolls to the
	 * top, puts the list into its refresh state and asks the adapter for a refresh.
	 */
	public void update(boolean backToTop) {
		update();
		if (adapter != null) {
			if (backToTop) {
				listView.backToTheTop();
				listView.setRefreshByParent();
				adapter.requestRefreshData();
			}
		}
	}

	/**
	 * Same effect as refresh: both reload the first page through the model.
	 */
	public void update() {
		model.refresh();
	}

	public void getMore() {
		model.getMore();
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		loadingView.ok();
		switch (cmd) {
		case ReqCommand.REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS
		:case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS:
			adapter.notifyRefreshFailed();
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			
			loadingView.error();
			break;
		case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS:
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}
	
	@Override
	public void onHandleData(int cmd) {
		loadingView.ok();
		switch(cmd) {
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		case ReqCommand.REQ_GET_ACTION_USERMSG_GET_TRIPINVITATIONS
		:case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_TRIPINVITATIONS:
			TripInvitationListPresenter.clearTeamNewsNumber();
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			// The empty check runs after setData, so it counts the new rows; for example, a reply
			// with zero rows gives getCount 0 and shows STRING_EMPTY.
			adapter.notifyRefreshComplete();
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			loadingView.ok();
			if (adapter.getCount() == 0) {
				loadingView.showEmptyView(0, STRING_EMPTY);
			}
			break;
		case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_TRIPINVITATIONS:
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		case ReqCommand.REQ_DELETE_MESSAGE:
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void requestMoreData(int page) {
		getMore();
	}
	@Override
	public void requestRefreshData() {
		update();
	}
	@Override
	public void requestScheme(RequestForScheme scheme) {
		model.request(scheme);
	}
	@Override
	public void deleteMessage(long msgId) {
		model.deleteMessage(msgId);
	}
	
	@Override
	public void onRetryLoading() {
		refresh();
		loadingView.loading();
	}
}
