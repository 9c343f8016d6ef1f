/*
 * Lists search results for filter 2, with automatic load-more driven by command 2100 replies.
 * onCreate creates the model and starts the first fetch. onCreateView wires the model, holder and
 * adapter, and shows the loader while that first request runs. Errors are split by whether the
 * model holds any data yet, not by the state of the loader.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.model.search.SearchAllModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class SearchStickerFragment extends AbsSearchFragment {

	private SearchAllModel mModel;
	private DisplayHolderAdapter mAdapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mModel == null){
			mModel = new SearchAllModel(reqHandler);
			mModel.setKey(keyword);
			// Filter 2 is the only setting that differs from the destination tab's request.
			mModel.setSearchFilter(2);
			mModel.getMore();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView =  super.onCreateView(inflater, container, savedInstanceState);

		//init AutoMoreListView

		mDragMoreHolder = AutoMoreListViewHolder.generate(listView);
		mDragMoreHolder.setDataSource(mModel);
		//init adapter
		mAdapter = new DisplayHolderAdapter(getActivity());
		listView.setAdapter(mAdapter);


		// The full-page loader shows only while the request begun in onCreate is still running.
		// mModel must already be set here, which onCreate ensures.
		if(mModel.isRunning()){
			loadingView.loading();
		}		
		return rootView;
	}

	@Override
	public void onRetryLoading() {
		if(mModel!= null){
			// A retry clears the model and fetches again with the key and filter that onCreate
			// set.
			mModel.clear();
			mModel.getMore();
		}
	}

	@Override
	public void onHandleData(AbstractProxyId id) {
		switch (id.getCmd()) {
		case 2100:
			loadingView.ok();
			mDragMoreHolder.loadFinish();
			// Each reply stops both loading indicators and reloads the adapter from the model's
			// getData().
			mAdapter.loadData(mModel.getData());
			if(mAdapter.getCount() == 0){
			}
			break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		super.onHandleErr(id, errCode, errMsg);
		switch (id.getCmd()) {
		case 2100:
			// A null or empty data list means nothing is on screen, so the whole page turns to the
			// error view; when data is shown, only a running footer load is marked failed.
			if(mModel.getData() == null || mModel.getData().size() == 0){
				loadingView.error();
			}else if(mDragMoreHolder.isLoading()){
				mDragMoreHolder.loadFailed();
			}
			break;
		}
	}
}
