/*
 * Lists tour search results with automatic load-more, using a SearchTourModel created with 20.
 * onCreate starts the search for the keyword once. onCreateView puts an 8 dp spacer header above
 * the list, then wires the model as the holder's data source and a TourAdapter that binds each
 * Tour to a TourWithGapHolder. Replies to the first search and to later pages both refill the
 * adapter from the model's source data.
 */
package com.dallarel.app.module.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.model.search.SearchTourModel;
import com.dallarel.app.module.discoversticker.viewholder.TourWithGapHolder;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.util.device.DeviceConfig;

/**
 * Tour tab. It builds its views without calling the base onCreateView, so it does its own
 * inflating, adds a header and registers itself for the loading view's retry.
 */
public class SearchTourFragment extends AbsSearchFragment {

	private SearchTourModel mModel;
	private TourAdapter mAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mModel == null){
			mModel = new SearchTourModel(reqHandler, 20);
			// search(keyword) starts the first request; later pages come through getMore, called
			// by the holder or by a retry.
			mModel.search(keyword);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_more, container, false);
		listView = (TornerexListView)rootView.findViewById(R.id.listView);
		loadingView = (V4LoadingView)rootView.findViewById(R.id.loading);
		loadingView.setCallback(this);
		
		//init list head
		View head = new View(getActivity());
		// The spacer is a bare View with a fixed height, converted from 8 dp to pixels for the
		// device, so the first row does not sit flush against the top.
		head.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DeviceConfig.getPxByDp(getActivity(), 8)));
		// The header is added before setAdapter, because ListView on older Android versions
		// requires headers to be added before the adapter is set.
		listView.addHeaderView(head);

		//init AutoMoreListView

		mDragMoreHolder = AutoMoreListViewHolder.generate(listView);
		// The holder pages through the model by way of the IListDataSource interface, so the model
		// is cast to it.
		mDragMoreHolder.setDataSource((IListDataSource) mModel);
		//init adapter
		mAdapter = new TourAdapter(getActivity());
		listView.setAdapter(mAdapter);


		if(savedInstanceState == null){
			loadingView.loading();
		}
		return rootView;
	}

	@Override
	public void onRetryLoading() {
		if(mModel!= null){
			mModel.clear();
			mModel.getMore();
		}
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		switch (id.getCmd()) {
		// Both the first search and each later page take this same path.
		case ReqCommand.REQ_SEARCH_TOUR:
		case ReqCommand.REQ_MORE_SEARCH_TOUR:
			loadingView.ok();
			mDragMoreHolder.loadFinish();
			// The adapter is reloaded from getSrcData() rather than from a getData() call.
			mAdapter.loadData(mModel.getSrcData());
			if(mAdapter.getCount() == 0){
			}
			break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		super.onHandleErr(id, errCode, errMsg);
		switch (id.getCmd()) {
		// Only a failure of the first search command reaches this branch; a REQ_MORE_SEARCH_TOUR
		// failure goes only through the base handler above.
		case ReqCommand.REQ_SEARCH_TOUR:
			if(loadingView.isLoading()){
				loadingView.error();
			}else if(mDragMoreHolder.isLoading()){
				mDragMoreHolder.loadFailed();
			}
			break;
		}
	}

	/**
	 * Binds each Tour to a TourWithGapHolder made by that holder's GENERATOR; adaptData only hands
	 * the item to its holder.
	 */
	private class TourAdapter extends HolderAdapter<Tour, TourWithGapHolder> {

		public TourAdapter(Context context) {
			super(context, TourWithGapHolder.GENERATOR);
		}

		@Override
		protected void adaptData(TourWithGapHolder holder, Tour data, int position) {
			holder.setData(data);
		}
		
	}
}
