package com.dallarel.app.module.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallarel.framework.activity.ReqFragmentPresenter;
import com.dallarel.widget.V4LoadingView;

public abstract class AbsSearchPresenter<V extends AbsSearchFragmentMvp> extends ReqFragmentPresenter<V> implements V4LoadingView.ErrorPageCallback, AbsSearchFragmentMvp.UICallback{

	protected String keyword;
	
	/**
	 * Retrying does nothing at this level.
	 */
	@Override
	public void onRetryLoading() {

	}

	@Override
	public void onAbsSearchFragmentMvpViewCreated(Bundle savedInstanceState) {
		V v = getView();
		if (v != null){
			// The keyword is read from extra "searchKey" only on first creation. On restore it
			// keeps whatever value it already has.
			if (savedInstanceState == null) {  
		        Activity activity = v.getActivity();
		        Intent intent = activity.getIntent();  
		        keyword = intent.getStringExtra("searchKey");  
		        if (keyword == null) return;    
			}
		}
	}
}
