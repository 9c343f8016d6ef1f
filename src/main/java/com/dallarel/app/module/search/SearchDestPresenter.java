/*
 * Loads tag-filtered search results for the destination fragment. When the view is created, it
 * builds a SearchAllModel bound to the inherited request handler and keyword, asks for the first
 * data and hands the model to the fragment's load-more helper. Responses and errors for command
 * 2100 come back through onHandleData and onHandleErr. Both update the fragment only while getView
 * returns a view, and they ignore every other command.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;

import com.dallarel.app.model.search.SearchAllModel;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class SearchDestPresenter extends AbsSearchPresenter<SearchDestFragmentMvp> implements SearchDestFragmentMvp.UICallback {

    private SearchAllModel mModel;

    public static SearchDestPresenter createPresenter() {
        return new SearchDestPresenter();
    }

    @Override
    public void onRetryLoading() {
        // Without a model there is nothing to retry. Otherwise the model is cleared and asked for
        // data again.
        if (mModel != null) {
            mModel.clear();
            mModel.getMore();
        }
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        SearchDestFragmentMvp view = getView();
        if (view != null) {
            switch (id.getCmd()) {
                case 2100:
                    view.setLoadingViewOk();
                    view.loadFinish();
                    // Success ends both the page loading and any load-more footer, then gives the
                    // adapter the model's full data list.
                    view.loadData(mModel.getData());
                    break;
            }
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        super.onHandleErr(id, errCode, errMsg);
        SearchDestFragmentMvp view = getView();
        if (view != null) {
            switch (id.getCmd()) {
                case 2100:
                    // An error on the first request shows the full error page. An error while
                    // paging only marks the load-more footer as failed. If neither is loading,
                    // nothing changes.
                    if (view.getV4LoadingView().isLoading()) {
                        view.setLoadingViewError();
                    } else if (view.getAutoMoreListViewHolder().isLoading()) {
                        view.loadFail();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {

    }

    @Override
    public void onSearchDestFragmentMvpCreate(Bundle savedInstanceState) {
        // The request runs on a fresh creation, and on a restore, where the presenter is new and
        // has no model yet. The data source is attached every time so load-more still works.
        if (savedInstanceState == null || mModel == null) {
            mModel = new SearchAllModel(reqHandler);
            mModel.setKey(keyword);
            // Results are limited to FILTER_TAG.
            mModel.setSearchFilter(SearchActivity.FILTER_TAG);
            mModel.getMore();
        }
        SearchDestFragmentMvp view = getView();
        if (view != null) {
            view.setDataSource(mModel);
        }
    }
}
