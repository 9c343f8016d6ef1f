/*
 * Drives a tag's sticker page in two stages: onViewInit fetches the tag header through mHomeModel.
 * Its reply reaches internalReceiver, which fills the header and filter panel and then starts the
 * paged sticker list held in mSource. Each list request first copies the current panel order and
 * filter into mListModel, which exists only after the data source has called createModel. Upload
 * and update callbacks edit the list model's rows in place and reload the adapter, and they start
 * a new request only for certain states or actions.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Intent;
import android.content.res.Resources;

import com.dallarel.activity.R;
import com.dallarel.app.model.discover.GetStickersByTagidsModel;
import com.dallarel.app.model.discover.GetTagHomeModel;
import com.dallarel.app.module.discoversticker.adapter.StickerListAdapter;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.app.module.discoversticker.presenter.HomeListPresenter;
import com.dallarel.app.module.discoversticker.view.HomeListView;
import com.dallarel.app.module.discoversticker.viewholder.TagPanelSectionHolder;
import com.dallarel.data.sticker.LocalSticker;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.DataSource;
import com.dallarel.display.data.IDataSource;
import com.dallarel.display.data.ModelDataSource;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public class TagHomePresenter extends HomeListPresenter<Sticker, TagHomeFragment>
{
	
	protected GetTagHomeModel mHomeModel;
	
	protected StickerTag panelFilter = null;
	protected StickerOrder panelOrder = StickerOrder.def;
	
	protected GetStickersByTagidsModel mListModel;
	protected DataSource<Sticker> mSource;
	
	protected long stickerId;

	protected TagHomePresenter(Intent data) {
		super(data);
		
		// Missing extras give tag id -1 and sticker id 0. Both are captured as finals by the data
		// source below.
		final long tagId = data.getLongExtra("home_id", -1);
		final long stickerId = data.getLongExtra("sticker_id", 0);
		
		// internalReceiver is declared further down, but as a field initializer it is already set
		// when this constructor body runs.
		mHomeModel = new GetTagHomeModel(new RequestHandler(internalReceiver));
		mHomeModel.setTagId(tagId);
		
		mSource = new ModelDataSource<Sticker>() {
			@Override
			protected IDataSource<Sticker> createModel(RequestHandler reqHandler) {
				// Keeps the created model in mListModel so the presenter can set order, filter and
				// sticker id on it and edit its rows directly.
				mListModel = new GetStickersByTagidsModel(reqHandler);
				mListModel.setStickerId(stickerId);
				mListModel.setTagIds(String.valueOf(tagId));
				return mListModel;
			}
		};
	}

	@Override
	protected BaseHolderAdapter<Sticker, ?> createAdapter(TagHomeFragment view) {
		return new StickerListAdapter(view.getActivity());
	}
	
	@Override
	protected DataSource<? extends Sticker> createDataSource(Intent data) {
		return mSource;
	}

	@Override
	public void onViewInit(TagHomeFragment view) {
		view.setDragMore(getDataSource());
		
		mHomeModel.request();
		view.setLoadingPage();
	}
	
	@Override
	public void onErrorRetry(TagHomeFragment view) {
		// No header reply yet means the first stage failed, so that stage is retried; otherwise
		// the base class retries the list.
		if (mHomeModel.getResponse() == null) {
			mHomeModel.request();
			view.setLoadingPage();
		} else {
			super.onErrorRetry(view);
		}
	}
	
	@Override
	protected void request(TagHomeFragment view) {
		mListModel.setOrder(panelOrder);
		mListModel.setFilter(panelFilter);
		super.request(view);
	}
	
	@Override
	protected void onDataOK(TagHomeFragment view) {
		mListModel.setStickerId(0);  // 设置为0, 下拉更多使用
		// Hands the filter tags from the list reply to the view before the base class shows the
		// rows.
		view.setFilterTags(mListModel.getResponse().getFilterTags());
		super.onDataOK(view);
	}
	
	public void onPanelChanged(
			TagHomeFragment view, TagPanelSectionHolder panel, boolean fromUI) 
	{
		panelFilter = panel.getFilter();
		panelOrder = panel.getOrder();
		
		// With fromUI false only the stored values change, and the next request uses them.
		if (fromUI)
			request(view);
	}
	
	@Override
	public void onDataEmpty(TagHomeFragment view) {
		// Without a header reply no empty page is set. Tag types 1, 2 and 3 share the badge image
		// and text; any other type picks the event or tag message by isEvent.
		if(mHomeModel.getResponse() != null){
			Resources res = view.getActivity().getResources();
			switch(mHomeModel.getResponse().getTag().getType()) {
			case 1:
			case 2:
			case 3:
				view.setEmptyPage(R.drawable.city_nosticker_badge_fast, res.getString(R.string.city_nosticker_badge_fast));
				break;
			default:
				String msg = res.getString(mHomeModel.getResponse().getTag().isEvent() 
						? R.string.discover_event_sticker_empty : R.string.discover_tag_sticker_empty);
				view.setEmptyPage(R.drawable.bg_dest_empty_snail, msg);
				break;
			}
		}
	}
	
	public void onStickerUpload(
			TagHomeFragment view, int state, LocalSticker sticker) 
	{
		if (sticker != null) 
		{
			List<Sticker> listStickers = mListModel.getLocalData();
			boolean changed = false;
			
			// Scans from the end and replaces only the first local sticker with the same local id;
			// a null local list starts the index at -1 and skips the loop.
			for (int i =  listStickers != null ? listStickers.size() - 1 : -1; i >= 0; --i) {
				Sticker s = listStickers.get(i);
				
				if (s instanceof LocalSticker) {
					LocalSticker localSticker = (LocalSticker) s;

					if (localSticker.localStickerId == sticker.localStickerId) {
						listStickers.set(i, sticker);
						changed = true;
						break;
					}
				}
			}
			
			// The cache is invalidated and the adapter reloaded only when a row was replaced;
			// state 2 also starts a new list request.
			if (changed) {
				mListModel.invalidata();  // 这里设置cache无效
				getAdapter().loadData(mListModel.getData());
				
				if (state == 2)
					request(view);
			}
		}
	}
	
	/**
	 * 此函数的更新不设置localdata cache，下拉更多时讲丢失编辑的内容
	 */
	public void onStickerUpdate(
			TagHomeFragment view, int action, long stickerId, Sticker sticker) 
	{
		if (action == 5) {
			view.scrollToStickerListSmoothly();
			
			// For action 5, after scrolling, the list is reloaded if the order is already fresh;
			// otherwise the view is asked to switch to the fresh order.
			if (panelOrder == StickerOrder.fresh)
				request(view);
			else
				getView().switchOrder(StickerOrder.fresh);
		} else {
			List<Sticker> listStickers = mListModel.getData();
			
			// Walks backwards so remove(i) does not shift rows not yet visited. Every row with a
			// matching id is handled, and other actions leave rows as they are but still reload
			// the adapter.
			for (int i = listStickers.size() - 1; i >= 0; --i) {
				Sticker s = listStickers.get(i);
				
				if (s.getSticker_id() == stickerId) {
					switch (action) 
					{
					case 1: // 评论
						s.setCntcmt(s.getCntcmt() + 1);
						break;
					case 4: // 编辑
						if (sticker != null) s = sticker;
						listStickers.set(i, s);
						break;
					case 3: // 删除
						listStickers.remove(i);
						break;
					}
				}
			}
			getAdapter().loadData(mListModel.getData());
		}
	}
	
	private IDataReceiver internalReceiver = new IDataReceiver() {
		
		@Override
		public void onPreHandleData(AbstractProxyId id, int errcode, String errormsg) {
			// Both error paths show the error page only while a view is attached.
			HomeListView view = (HomeListView) getView();
			if(view != null){
				view.setErrorPage(errcode, errormsg);
			}
		}
		
		@Override
		public void onHandleErr(AbstractProxyId id, int errcode, String errormsg) {
			HomeListView view = (HomeListView) getView();
			if(view != null){
				view.setErrorPage(errcode, errormsg);
			}
		}
		
		@Override
		public void onHandleData(AbstractProxyId id) {
			TagHomeFragment view = getView();
			if(view != null){
				panelFilter = getData().getParcelableExtra("filter_tag");
				// A filter_order extra overrides the sort carried by the header's tag; a missing
				// filter_tag extra leaves the filter null.
				panelOrder = StickerOrder.getOrderByTag(getData().getIntExtra("filter_order", mHomeModel.getResponse().getTag().getSort()));
				view.setHeader(mHomeModel.getResponse());
				view.setPanel(panelFilter, panelOrder);
				request(view);
			}
		}
	};
}
