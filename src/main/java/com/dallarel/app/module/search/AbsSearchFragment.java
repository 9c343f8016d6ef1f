package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.ReqFragment;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

/**
 * Base for the search result tabs. Subclasses build on the shared list layout and get retry taps
 * from the loading view's error page.
 */
public abstract class AbsSearchFragment extends ReqFragment implements V4LoadingView.ErrorPageCallback {

	protected String keyword;
	protected TornerexListView listView;
	protected V4LoadingView loadingView;
	protected AutoMoreListViewHolder mDragMoreHolder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every create reads the keyword, also after recreation, where the fragment is new. The
		// early return leaves only this method, so subclasses still go on and hand a possibly null
		// keyword to their models.
		if(keyword == null){
			keyword = getActivity().getIntent().getStringExtra("searchKey");
			if(keyword==null)return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_more, container, false);
		listView = (TornerexListView)rootView.findViewById(R.id.listView);
		loadingView = (V4LoadingView)rootView.findViewById(R.id.loading);
		// Registers this fragment so the error page's retry reaches the subclass's onRetryLoading.
		loadingView.setCallback(this);
		return rootView;
	}

}
