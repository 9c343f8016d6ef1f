/*
 * Variant of the tag page whose header stage fetches tags for the id string in the
 * stickerList_tagIds extra, then lists stickers for the main tag of that reply. Its private
 * mHomeModel hides the parent's, so the methods overridden here use the tags-by-ids model. The
 * parent's home model is built but never requested, because onViewInit is overridden. The list
 * flow, panel handling and sticker callbacks are inherited unchanged.
 */
package com.dallarel.app.module.discoversticker.fragment;

import android.content.Intent;
import android.content.res.Resources;

import com.dallarel.activity.R;
import com.dallarel.app.model.discover.GetTagsByIdsModel;
import com.dallarel.app.module.discoversticker.adapter.StickerListAdapter;
import com.dallarel.app.module.discoversticker.data.StickerOrder;
import com.dallarel.app.response.GetTagHomeResponse;
import com.dallarel.data.sticker.Sticker;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

public class TagHomePresenter_List extends TagHomePresenter
{
	private GetTagsByIdsModel mHomeModel;
	
	protected TagHomePresenter_List(Intent data) {
		super(data);
		final String tagIds = data.getStringExtra("stickerList_tagIds");
		mHomeModel = new GetTagsByIdsModel(new RequestHandler(internalReceiver));
		mHomeModel.setTagIds(tagIds);
	}
	
	
	@Override
	protected BaseHolderAdapter<Sticker, ?> createAdapter(TagHomeFragment view) {
		return new StickerListAdapter(view.getActivity());
	}

	@Override
	public void onViewInit(TagHomeFragment view) {
		view.setDragMore(getDataSource());
		
		mHomeModel.request();
		view.setLoadingPage();
	}
	
	@Override
	public void onDataEmpty(TagHomeFragment view) {
		if(mHomeModel.getResponse() != null){
			Resources res = view.getActivity().getResources();
			// Same empty-page choice as the parent, but keyed on the main tag's type and isEvent.
			switch(mHomeModel.getResponse().getMainTag().getType()) {
			case 1:
			case 2:
			case 3:
				view.setEmptyPage(R.drawable.city_nosticker_badge_fast, res.getString(R.string.city_nosticker_badge_fast));
				break;
			default:
				String msg = res.getString(mHomeModel.getResponse().getMainTag().isEvent() 
						? R.string.discover_event_sticker_empty : R.string.discover_tag_sticker_empty);
				view.setEmptyPage(R.drawable.bg_dest_empty_snail, msg);
				break;
			}
		}
	}

	@Override
	public void onErrorRetry(TagHomeFragment view) {
		if (mHomeModel.getResponse() == null) {
			mHomeModel.request();
			view.setLoadingPage();
		} else {
			// Calls request directly, so the retry reapplies the panel order and filter to the
			// list model.
			request(view);
		}
	}

	private IDataReceiver internalReceiver = new IDataReceiver() {
		
		@Override
		public void onPreHandleData(AbstractProxyId id, int errcode, String errormsg) {
			TagHomeFragment view = getView();
			if(view != null){
				view.setErrorPage(errcode, errormsg);
			}
		}
		
		@Override
		public void onHandleErr(AbstractProxyId id, int errcode, String errormsg) {
			TagHomeFragment view = getView();
			if(view != null){
				view.setErrorPage(errcode, errormsg);
			}
		}
		
		@Override
		public void onHandleData(AbstractProxyId id) {
			TagHomeFragment view = getView();
			if(view != null){
				// Wraps the main tag in a GetTagHomeResponse so the header receives the same type
				// as in the parent flow.
				GetTagHomeResponse response = new GetTagHomeResponse();
				response.setTag(
						mHomeModel.getResponse().getMainTag()
						);
				
				// Points the list model at the main tag's id before any list request; this needs
				// mListModel to have been created by the data source.
				mListModel.setTagIds((String.valueOf(mHomeModel.getResponse().getMainTag().getTag_id())));
				view.setHeader(response);
				panelFilter = getData().getParcelableExtra("filter_tag");
				// The intent's filter_tag takes precedence; without it the reply's filter tag is
				// used, whereas the parent leaves the filter null.
				panelFilter = panelFilter == null ? mHomeModel.getResponse().getFilterTag() : panelFilter;
				panelOrder = StickerOrder.getOrderByTag(getData().getIntExtra("filter_order", mHomeModel.getResponse().getMainTag().getSort()));
				view.setPanel(panelFilter, panelOrder);
				request(view);
			}
		}
	};
}
