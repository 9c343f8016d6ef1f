/*
 * Runs the full keyword search through SearchAllModel, whose request handler calls back into the
 * inner DataReceiver, and shows the outcome in the view's result list. attachView creates the
 * model and receiver, so it must come before search. On a response for command 2100, the view
 * leaves its loading state, hides hints and history, reloads the cached adapter and shows the
 * results. It also shows an empty page when nothing came back. clearAdapter drops the cached
 * adapter, so the next response builds a fresh one.
 */
package com.dallarel.app.module.search.presenter;

import android.content.Context;

import com.dallarel.app.model.search.SearchAllModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SearchResultPresenter extends MvpBasePresenter<SearchActivity>
        implements SearchInterface.ISearchResult, SearchInterface.IClear {

    private SearchAllModel mSearchModel;
    private DataReceiver dataReceiver;
    private DisplayHolderAdapter tagResultAdapter;

    @Override
    public void attachView(SearchActivity view) {
        super.attachView(view);
        dataReceiver = new DataReceiver(view);
        mSearchModel = new SearchAllModel(new RequestHandler(dataReceiver));
    }

    @Override
    public void search(String keyword) {
        // The model is cleared and its filter reset to 0 before the key is set, so a new search
        // discards earlier results.
        mSearchModel.clear();
        mSearchModel.setSearchFilter(0);
        mSearchModel.setKey(keyword);
        mSearchModel.getMore();
    }

    @Override
    public void clearAdapter() {
        tagResultAdapter = null;
    }

    private class DataReceiver extends SimpleDataReceiver {
        public DataReceiver(Context context) {
            super(context);
        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            if (!isViewAttached()) {
                return;
            }

            switch (id.getCmd()) {
                case 2100: //搜索TAG
                    // loadOk runs even when the response is then dropped, so the loading state
                    // ends in every case.
                    getView().loadOk();
                    // An empty search box or a missing response leaves the screen unchanged, for
                    // example when the input was cleared before the reply arrived.
                    if (!getView().isSearchWordsEmpty() && null != mSearchModel.getResponse()) {
                        getView().hideHints();
                        getView().hideHistory();
                        if (tagResultAdapter == null) {
                            tagResultAdapter = new DisplayHolderAdapter(getView());
                        }
                        tagResultAdapter.loadData(mSearchModel.getData());
                        // Unlike the hint presenter, this one sets the adapter on the view on
                        // every response, even when it is reused.
                        getView().setResultAdapter(tagResultAdapter);
                        //显示空页面
                        if (tagResultAdapter.getCount() == 0)
                            getView().loadEmpty();
                        // showResult still runs after loadEmpty, so a zero-count result shows both
                        // the empty page and the result area.
                        getView().showResult();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode,
                                String errMsg) {
            // The error is shown only while the view is attached, but the superclass handling runs
            // either way.
            if (isViewAttached()) {
                getView().loadError();
            }
            super.onHandleErr(id, errCode, errMsg);
        }
    }
}
