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
			// The keyword is read from extra "searchKey" while this presenter has none. On a
			// restore the presenter is new, so it reads the extra again.
			if (keyword == null) {  
		        Activity activity = v.getActivity();
		        Intent intent = activity.getIntent();  
		        keyword = intent.getStringExtra("searchKey");  
		        if (keyword == null) return;    
			}
		}
	}
}
