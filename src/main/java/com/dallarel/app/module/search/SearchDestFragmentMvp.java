/*
 * Shows the destination list on the more-results page. The fragment owns one display adapter and a
 * load-more helper over its list, and the presenter drives both through the public setters. Once
 * the view exists, the presenter is told through UICallback to start or resume its request. A
 * fresh creation shows the loading page until data or an error arrives. Retries from the error
 * page go to the same presenter.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.model.search.SearchAllModel;
import com.dallarel.data.display.DisplayData;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class SearchDestFragmentMvp extends AbsSearchFragmentMvp<SearchDestPresenter> {

    private DisplayHolderAdapter mAdapter;

    /**
     * SearchDestPresenter implements this interface. Each call is guarded by validate, so the
     * presenter is cast only when it is a SearchDestPresenter.
     */
    interface UICallback {
        void onRetryLoading();
        void onSearchDestFragmentMvpCreate(Bundle savedInstanceState);
    }

    @Override
    public void onRetryLoading() {
        if (validate()) {
            ((UICallback)presenter).onRetryLoading();
        }
    }

    private boolean validate() {
        return presenter != null && presenter instanceof SearchDestPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The load-more helper and the adapter must exist before the presenter callback, because
        // the presenter attaches its model to the helper through setDataSource during that call.
        mDragMoreHolder = AutoMoreListViewHolder.generate(listView);
        mAdapter = new DisplayHolderAdapter(getActivity());
        listView.setAdapter(mAdapter);
        if (validate()) {
            ((UICallback)presenter).onSearchDestFragmentMvpCreate(savedInstanceState);
        }

        // On restore the loading page is not shown again; only a fresh creation starts in the
        // loading state.
        if (savedInstanceState == null) {
            loadingView.loading();
        }
    }

    public V4LoadingView getV4LoadingView() {
        return loadingView;
    }

    public AutoMoreListViewHolder getAutoMoreListViewHolder() {
        return mDragMoreHolder;
    }

    public void setLoadingViewOk() {
        loadingView.ok();
    }

    public void setLoadingViewError() {
        loadingView.error();
    }

    public void loadData(List<DisplayData> datas) {
        mAdapter.loadData(datas);
    }

    public void loadFinish() {
        mDragMoreHolder.loadFinish();
    }

    public void loadFail() {
        mDragMoreHolder.loadFailed();
    }

    public void setDataSource(SearchAllModel mModel) {
        mDragMoreHolder.setDataSource(mModel);
    }

    @Override
    protected SearchDestPresenter createPresenter() {
        return SearchDestPresenter.createPresenter();
    }
}
