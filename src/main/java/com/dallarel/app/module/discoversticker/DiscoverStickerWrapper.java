/*
 * Builds the discover home page inside a home-screen wrapper: a search bar, a draggable list of
 * sections and a loading view, backed by GetDiscoverHomeModel. init inflates the layout, wires the
 * listeners, starts the first request and registers a sticker-tag receiver. REQ_GET_DISCOVER_HOME
 * replies go to populateView, which creates the adapter and the pull-to-refresh holder on the
 * first reply and afterward only reloads them. The receiver is registered in init, and again in
 * fillContent when it was cleared; releaseDelegate unregisters it. Its handler does nothing.
 */
package com.dallarel.app.module.discoversticker;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.AbstractHomeViewWrapper;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetDiscoverHomeModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.app.module.discoversticker.receiver.UpdateStickerTagReceiver;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DragRefreshListViewHolder;
import com.dallarel.app.module.discoversticker.widget.DraggableListView;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class DiscoverStickerWrapper extends AbstractHomeViewWrapper {
	private GetDiscoverHomeModel mModel;
	private DragRefreshListViewHolder listHolder;
	private DraggableListView list;
	private V4LoadingView loading;
	private View searchBar;
	private DisplayHolderAdapter adapter;
	private MyUpdateStickerTagReceiver mUpdateStickerTagReceiver;

	/**
	 * init runs here, so the content view exists and the first request is already sent when the
	 * constructor returns.
	 */
	public DiscoverStickerWrapper(AndroidDallarelActivity context) {
		super(context);
		init();
	}

	@Override
	public void fillContent() {
		// init has already registered a receiver, so this registers again only after
		// releaseDelegate has cleared the field.
		if (mUpdateStickerTagReceiver == null) {
			mUpdateStickerTagReceiver = new MyUpdateStickerTagReceiver();
			mUpdateStickerTagReceiver.register(context);
		}
	}
	
	@Override
	public void refresh() {
		// Before the first reply listHolder is still null, so refresh goes straight to the model.
		// After that it goes through the holder's load.
		if (this.listHolder != null) {
			this.listHolder.load();
		} else {
			mModel.getMore();
		}
	}

	@Override
	protected void releaseDelegate() {
		if (mUpdateStickerTagReceiver != null) {
			mUpdateStickerTagReceiver.unregister(context);
			mUpdateStickerTagReceiver = null;
		}
	}
	
	private class MyUpdateStickerTagReceiver extends UpdateStickerTagReceiver {
		@Override
		public void onActionReceived(Context context, int action,
				long stickerTagId, StickerTag stickerTag) {
			
		}
	}
	
	private void init() {
		contentContainer = (ViewGroup) getContext().getLayoutInflater().inflate(R.layout.discover_sticker_main, null);
		searchBar = findViewById(R.id.search_bar);
		loading = (V4LoadingView) findViewById(R.id.loading);
		loading.setCallback(new V4LoadingView.ErrorPageCallback() {
			
			@Override
			public void onRetryLoading() {
				loading.loading();
				mModel.clear();
				mModel.getMore();
			}
		});
		list = (DraggableListView) findViewById(R.id.listview_discover);
		list.setVerticalScrollBarEnabled(false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses while the list flings and resumes when the list is idle or
				// following a touch, keeping decode work out of fast scrolls.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					TornerexImageLoader.getInstance().resume();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					TornerexImageLoader.getInstance().pause();
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// A blank footer adds space after the last section.
		BlankSectionHolder blankFooter = BlankSectionHolder.GENERATOR.generate(getContext().getLayoutInflater(), list);
		blankFooter.setHeightDimen(60, 1);
		list.addFooterView(blankFooter.getView());
		
		searchBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The search screen opens on touch-down rather than on a click. Returning true
				// consumes the down event; every other action returns false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					getContext().startActivity(new Intent(getContext(), SearchActivity.class));
					return true;
				}
				return false;
			}
		});
		
		// The first request goes out during construction, before any adapter exists; populateView
		// handles the reply.
		mModel = new GetDiscoverHomeModel(reqHandler);
		mModel.getMore();
		mUpdateStickerTagReceiver = new MyUpdateStickerTagReceiver();
		mUpdateStickerTagReceiver.register(context);
		loading.loading();
	}
	
	@Override
	public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
		switch(cmd) {
		case ReqCommand.REQ_GET_DISCOVER_HOME:
			loading.error();
			break;
		}
		super.onHandleErrMsg(cmd, errCode, errMsg);
	}
	
	@Override
	public void onHandleData(int cmd) {
		switch(cmd) {
		case ReqCommand.REQ_GET_DISCOVER_HOME:
			loading.ok();
			populateView();
			break;
		}
		super.onHandleData(cmd);
	}

	private void populateView() {
		// The adapter and holder are created only on the first reply and attached once. Later
		// replies end the holder's refresh state and reload the same adapter.
		if (adapter != null) {
			listHolder.loadFinish();
			adapter.loadData(mModel.getData());
		} else {
			listHolder = DragRefreshListViewHolder.generate(list);
			listHolder.setDataSource(mModel);
			adapter = new DisplayHolderAdapter(getContext());
			adapter.loadData(mModel.getData());
			list.setAdapter(adapter);
		}
	}

	/**
	 * Always reports the back press as handled.
	 */
	public boolean back() {
		return true;
	}

	public void nofifyUserLogin() {
		
	}
}
