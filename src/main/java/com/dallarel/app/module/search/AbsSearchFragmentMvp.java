/*
 * Base for search-result fragments. It inflates the list layout, finds the list and the loading
 * view, and registers itself as the loading view's error-page callback. After the view exists, it
 * tells the presenter through UICallback, but only if that presenter is an AbsSearchPresenter.
 * Subclasses supply the presenter.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.framework.activity.ReqFragmentMvp;
import com.dallarel.framework.activity.ReqFragmentPresenter;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

public abstract class AbsSearchFragmentMvp<P extends AbsSearchPresenter> extends ReqFragmentMvp<ReqFragmentPresenter> implements V4LoadingView.ErrorPageCallback {

    protected TornerexListView listView;
    protected AutoMoreListViewHolder mDragMoreHolder;
    protected V4LoadingView loadingView;

    interface UICallback {
        void onAbsSearchFragmentMvpViewCreated(Bundle savedInstanceState);
    }

    @Override
    protected abstract P createPresenter();

    private final boolean validate(){
        // instanceof is already false for null, so the null test adds no case. The cast in
        // onViewCreated relies on AbsSearchPresenter implementing UICallback.
        return presenter != null && presenter instanceof AbsSearchPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_more, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (TornerexListView) view.findViewById(R.id.listView);
        loadingView = (V4LoadingView)view.findViewById(R.id.loading);
        loadingView.setCallback(this);
        // This runs only after the views above are assigned, so the presenter can use them when it
        // is called.
        if(validate()) ((UICallback)(presenter)).onAbsSearchFragmentMvpViewCreated(savedInstanceState);
    }
}
