/*
 * Shows the list of zan messages received, with pull-to-refresh, paging and a loading, error and
 * empty overlay. init attaches a MessageViewAdapter with long-click delete turned off, then builds
 * a MyZanMessageModel on reqHandler with pages of 20 and starts the first load. Adapter callbacks
 * for refresh, more and delete are passed to the model, and scheme requests are ignored. Replies
 * arrive in onHandleData and onHandleErrMsg by ReqCommand code. A successful first or update load
 * also updates the zan news count in MessageActivity when that activity is the host.
 */
package com.dallarel.app.module.message;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import com.jrummy.apps.dialogs.EasyDialog;
import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.RequestForScheme;
import com.dallarel.app.model.me.MyZanMessageModel;
import com.dallarel.app.module.message.mvp.adapter.MessageViewAdapter;
import com.dallarel.app.module.message.mvp.MessageUIListener;
import com.dallarel.app.module.message.view.MessageActivity;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.RefreshListView_Gesture;
import com.dallarel.widget.V4LoadingView;

@SuppressLint("InflateParams")
public class MessageZanView extends AbstractHomeViewWrapper implements MessageUIListener, V4LoadingView.ErrorPageCallback {
	
	/**
	 * Empty-state text, shown only after a first or update load returns no rows.
	 */
	public static final String STRING_EMPTY = "你还没有收到赞，去写一篇游记吧！";
	
	private V4LoadingView loadingView;

	protected EasyDialog.Builder builder;
	protected RefreshListView_Gesture listView;
	/**
	 * The adapter for the list, referred to by this field name throughout this class.
	 */
	protected MessageViewAdapter adatper;
	protected MyZanMessageModel model;
	
	public MessageZanView(AndroidDallarelActivity context) {
		super(context);
		
		init();
	}
	
	public void init() {
		contentContainer = (ViewGroup) context.getLayoutInflater().inflate(R.layout.cmtview1, null);

		loadingView = (V4LoadingView) contentContainer.findViewById(R.id.error_page_v4);
		loadingView.setCallback(this);
		listView = (RefreshListView_Gesture) contentContainer
				.findViewById(R.id.listview);

		listView.setShortFooter();

		adatper = new MessageViewAdapter(context, this);
		// Rows here cannot be removed by long press; deleteMessage is reached only through the
		// adapter's callback.
		adatper.setLongClickDeleteEnable(false);
		listView.setAdapter(adatper);

		listView.setListviewBackground(context.getResources().getColor(
				R.color.yellow_background));
		listView.setFooterBackground(context.getResources().getColor(R.color.yellow_background));

		// The model is created after the adapter is attached but before refresh, which
		// dereferences it.
		model = new MyZanMessageModel(reqHandler, 20);

		refresh();
		loadingView.loading();
	}

	@Override
	protected void releaseDelegate() {
		
	}
	
	/**
	 * Each field is checked for null before it is cleared; the list drops the adapter before the
	 * adapter is destroyed.
	 */
	public void destroy() {
		super.destroy();
		
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (adatper != null) {
			adatper.destroy();
			adatper = null;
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
	
	/**
	 * When backToTop is true, it also scrolls up and asks the adapter to refresh; this happens
	 * only while the adapter still exists.
	 */
	public void update(boolean backToTop) {
		update();
		if (adatper != null) {
			if (backToTop) {
				listView.backToTheTop();
				listView.setRefreshByParent();
				adatper.requestRefreshData();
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
		// The overlay is cleared first, so that a failure on a more load leaves the list visible.
		// Only the GET and UPDATE codes turn it into the error page.
		loadingView.ok();
		switch (cmd) {
		case ReqCommand.REQ_GET_ACTION_USERMSG_GET_ZAN:
		case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_ZAN:
			adatper.notifyRefreshFailed();
			if (model.hasMoreData()) {
				adatper.notifyMayHaveMoreData();
			} else {
				adatper.notifyNoMoreData();
			}
			
			loadingView.error();
			break;
		case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_ZAN:
			if (model.hasMoreData()) {
				adatper.notifyMayHaveMoreData();
			} else {
				adatper.notifyNoMoreData();
			}
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}
	
	@Override
	public void onHandleData(int cmd) {
		loadingView.ok();
		switch(cmd) {
		// An invite reply only rebinds rows and leaves the footer and overlay unchanged.
		case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
			adatper.setData(model.getUIData());
			adatper.notifyDataSetChanged();
			break;
		case ReqCommand.REQ_GET_ACTION_USERMSG_GET_ZAN
		:case ReqCommand.REQ_GET_ACTION_USERMSG_UPDATE_ZAN:
			if ((Object) context instanceof MessageActivity) {
				((MessageActivity) (Object) context).updateZanNewsNumberInSubviewWhenOk();
			}
			
			if (model.hasMoreData()) {
				adatper.notifyMayHaveMoreData();
			} else {
				adatper.notifyNoMoreData();
			}
			// The refresh is marked complete before the new rows are bound; the empty check after
			// setData then counts only the new data.
			adatper.notifyRefreshComplete();
			adatper.setData(model.getUIData());
			adatper.notifyDataSetChanged();
			
			loadingView.ok();
			if (adatper.getCount() == 0) {
				loadingView.showEmptyView(0, STRING_EMPTY);
			}
			break;
		case ReqCommand.REQ_GET_ACTION_USERMSG_MORE_ZAN:
			if (model.hasMoreData()) {
				adatper.notifyMayHaveMoreData();
			} else {
				adatper.notifyNoMoreData();
			}
			adatper.setData(model.getUIData());
			adatper.notifyDataSetChanged();
			break;
		// A delete reply rebinds and falls through to default, which only breaks.
		case ReqCommand.REQ_DELETE_MESSAGE:
			adatper.setData(model.getUIData());
			adatper.notifyDataSetChanged();
		default:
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
	}
	@Override
	public void deleteMessage(long msgId) {
		model.deleteMessage(msgId);
	}
	
	@Override
	public void onRetryLoading() {
		// Retry repeats the initial load and puts the overlay back into loading.
		refresh();
		loadingView.loading();
	}
}
