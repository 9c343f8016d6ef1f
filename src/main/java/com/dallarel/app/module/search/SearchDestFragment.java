/*
 * Shows search results for filter 1 in a list that loads more pages as it scrolls. onCreate builds
 * a SearchAllModel for the keyword from the base class and starts the first fetch. onCreateView
 * attaches that model to the auto-more holder and an empty adapter. Replies and errors for command
 * 2100 then arrive in onHandleData and onHandleErr, which refill the adapter or move the full-page
 * loader and footer into error states.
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

public class SearchDestFragment extends AbsSearchFragment {

	private SearchAllModel mModel;
	private DisplayHolderAdapter mAdapter;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first request starts before any view exists, also after recreation, where the
		// fragment is new and mModel is still null.
		if(mModel == null){
			mModel = new SearchAllModel(reqHandler);
			mModel.setKey(keyword);
			mModel.setSearchFilter(1);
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


		// The full-page loader is shown only for a fresh view; with saved state it stays hidden,
		// even if the request started in onCreate is still pending.
		if(savedInstanceState == null){
			loadingView.loading();
		}
		return rootView;
	}

	@Override
	public void onRetryLoading() {
		// The base class registers this fragment as the loading view's error-page callback, so a
		// retry starts here; without a model there is nothing to retry.
		if(mModel!= null){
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
			// Each 2100 reply, first page or later, stops both spinners and reloads the adapter
			// from getData().
			mAdapter.loadData(mModel.getData());
			break;
		}
	}

	@Override
	public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
		super.onHandleErr(id, errCode, errMsg);
		switch (id.getCmd()) {
		case 2100:
			// If the full-page loader is still up, the first fetch failed and the page shows the
			// error view; otherwise only a running footer load is marked failed, and any other
			// failure leaves the list as it is.
			if(loadingView.isLoading()){
				loadingView.error();
			}else if(mDragMoreHolder.isLoading()){
				mDragMoreHolder.loadFailed();
			}
			break;
		}
	}

}
