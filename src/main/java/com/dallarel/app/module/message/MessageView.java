/*
 * Shows the general message list, with header entries that open the mail list and the sent list.
 * It uses the same load cycle as the other message wrappers: init builds a MyMessageModel on
 * reqHandler with pages of 20, and the adapter's MessageUIListener callbacks refresh, page or
 * delete through the model. Replies are matched on raw numeric command codes. A successful full
 * load also updates the news count in MessageActivity when that activity is the host. A long-press
 * on a message opens a dialog whose first item deletes it.
 */
package com.dallarel.app.module.message;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MyMessageModel;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.mvp.adapter.MessageViewAdapter;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.data.message.Message;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

public class MessageView extends AbstractHomeViewWrapper implements 
		MessageUIListener,MessageViewAdapter.HeaderPartClickListener, V4LoadingView.ErrorPageCallback {
	
	private V4LoadingView loadingView;

	protected EasyDialog.Builder builder;
	protected RefreshListView_Gesture listView;
	protected MessageViewAdapter adapter;
	protected MyMessageModel model;

	public MessageView(AndroidDallarelActivity context) {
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
		
		model = new MyMessageModel(reqHandler, 20);
		// This adapter keeps its default item layout, unlike the trip invitation view.
		adapter = new MessageViewAdapter(getContext(), this);
		listView.setAdapter(adapter);

		// model must already exist here, because refresh dereferences it.
		refresh();
		loadingView.loading();
	}

	@Override
	protected void releaseDelegate() {

	}

	/**
	 * Each field is checked for null before it is cleared, so fields that are already gone are
	 * skipped.
	 */
	public void destroy() {
		super.destroy();
		
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter != null) {
			adapter.destroy();
			adapter = null;
		}
		if (model != null) {
			model.destroy();
			model = null;
		}
		
		builder = null;
	}

	public void refresh() {
		model.refresh();
	}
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
		// Codes 40001 and 40002 take the full-reload failure path: refresh marked failed, footer
		// reset and error page shown. Code 40003 only resets the footer.
		case 40001:
		case 40002:
			adapter.notifyRefreshFailed();
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			
			loadingView.error();
			break;
		case 40003:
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
		// Code 3013 only rebinds the adapter to the model's current UI data.
		case 3013:
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		case 40001:
		case 40002:
			// 有消息，清空全部收到的消息
			if (context instanceof MessageActivity) {
				((MessageActivity) context).updateMessageNewsNumberInSubviewWhenOk();
			}
			
			// The footer state is set before notifyRefreshComplete and setData, in the same order
			// as the other message views.
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			adapter.notifyRefreshComplete();
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			
			// The overlay is set to ok a second time just before the empty check; getCount reads
			// the rows just set, so zero rows shows the no-messages text.
			loadingView.ok();
			if (adapter.getCount() == 0) {
				loadingView.showEmptyView(0, "没有消息");
			}
			
			break;
		case 40003:
			if (model.hasMoreData()) {
				adapter.notifyMayHaveMoreData();
			} else {
				adapter.notifyNoMoreData();
			}
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		// Code 40010 only rebinds, with no footer or overlay change.
		case 40010:
			adapter.setData(model.getUIData());
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * 更新header区域的message数目
	 */
	public void showMailNewswNumber(int num) {
		// Dereferences adapter, so it must not be called after destroy.
		adapter.updateNewsMail(num);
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
	}
	@Override
	public void deleteMessage(long msgId) {
		model.deleteMessage(msgId);
	}

	@Override
	public void onMailItemClicked() {
		// Header mail entry: opens PriMailListActivity from the host activity.
		Intent intent = new Intent(context, PriMailListActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void onSentCmtItemClicked() {
		Intent intent = new Intent(context, SentCmtActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Uses a local builder, not the builder field. The dialog is dismissed before the switch, so
	 * both items close it, and only index 0 deletes the message through the model.
	 */
	public void onAdapterViewLongClickListener(final Message data) {
		EasyDialog.Builder builder = new EasyDialog.Builder(context);
		builder.setItems(new String[]{"删除", "取消"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					model.deleteMessage(data.id);
					break;
				}
			}
		}).setTitle("选择操作");
		EasyDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	public void onRetryLoading() {
		// Same sequence as init: reload first, then show loading.
		refresh();
		loadingView.loading();
	}
}
