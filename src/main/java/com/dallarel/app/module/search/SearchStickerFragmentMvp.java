/*
 * Shows sticker results on the more-results page. It builds only the load-more helper over the
 * inherited list. The adapter, data source and loading states are all set by its presenter through
 * the public methods. On view creation and on retry, calls go to the presenter through UICallback,
 * cast only when the presenter is a SearchStickerPresenter.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.app.model.search.SearchAllModel;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.widget.List.AutoMoreListViewHolder;

public class SearchStickerFragmentMvp extends AbsSearchFragmentMvp {

    interface UICallback {
        void onRetryLoading();
        void onSearchStickerFragmentMvpCreate(Bundle savedInstanceState);
    }

    private boolean validate() {
        return presenter != null && presenter instanceof SearchStickerPresenter;
    }

    @Override
    protected AbsSearchPresenter createPresenter() {
        return new SearchStickerPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper must exist before the presenter callback, because setDataSource, loadFinish
        // and loadFail all use it.
        mDragMoreHolder = AutoMoreListViewHolder.generate(listView);
        if (validate()) {
            ((UICallback)presenter).onSearchStickerFragmentMvpCreate(savedInstanceState);
        }
    }

    @Override
    public void onRetryLoading() {
        if (validate()) {
            ((UICallback)presenter).onRetryLoading();
        }
    }

    public void setDataSource(SearchAllModel mModel) {
        mDragMoreHolder.setDataSource(mModel);
    }

    /**
     * Unlike the destination fragment, this one does not show the loading page on its own. The
     * page appears only when this method is called.
     */
    public void setLoadingViewLoading() {
        loadingView.loading();
    }

    public void setLoadingViewOk() {
        loadingView.ok();
    }

    public void setLoadingViewError() {
        loadingView.error();
    }

    public void loadFinish() {
        mDragMoreHolder.loadFinish();
    }

    public void loadFail() {
        mDragMoreHolder.loadFailed();
    }

    public void setAdapter(DisplayHolderAdapter mAdapter) {
        listView.setAdapter(mAdapter);
    }

    /**
     * Reports whether the load-more helper is currently loading.
     */
    public boolean mDragMoreHolderisLoading() {
        return mDragMoreHolder.isLoading();
    }
}
