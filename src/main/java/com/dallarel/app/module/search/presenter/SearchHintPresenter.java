/*
 * Fetches hints for the current key through a hint model whose request handler reports back to the
 * inner DataReceiver, then fills an adapter on the view that is created on demand. attachView
 * builds the model and receiver, so it must run before autoSearch. A hint response is dropped when
 * the view is detached, the search box is empty, the response is missing, or the screen is already
 * showing results. clearAdapter drops the adapter reference, so the next response builds and
 * installs a new one.
 */
package com.dallarel.app.module.search.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.GetHintDestAndUserModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.search.SearchActivity;
import com.dallarel.app.module.search.SearchHintManager;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SearchHintPresenter extends MvpBasePresenter<SearchActivity>
        implements SearchInterface.ISearchHint, SearchInterface.IClear {

    private GetHintDestAndUserModel mHintModel;
    private DataReceiver dataReceiver;
    private DisplayHolderAdapter tagHintAdapter;

    @Override
    public void autoSearch(String key) {
        // The key is set before clear and getMore, so the new request uses the latest input and
        // does not mix in earlier hint data.
        mHintModel.setKey(key);
        mHintModel.clear();
        mHintModel.getMore();
    }

    @Override
    public void attachView(SearchActivity view) {
        super.attachView(view);
        dataReceiver = new DataReceiver(view);
        mHintModel = new GetHintDestAndUserModel(new RequestHandler(dataReceiver));
    }

    @Override
    public void clearAdapter() {
        tagHintAdapter = null;
    }

    public void onSearch(String keyword) {
        // Writes the keyword to the SearchHintManager singleton, the same instance
        // SearchHistoryPresenter reads history from and registers its update listener on.
        SearchHintManager.getInstance().addRecentSearch(keyword);
    }

    private class DataReceiver extends SimpleDataReceiver {
        public DataReceiver(Context context) {
            super(context);
        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            // A response can arrive after the view has detached; returning here keeps the handler
            // from calling a view that is no longer there.
            if (!isViewAttached()) {
                return;
            }

            switch (id.getCmd()) {
                case ReqCommand.REQ_GET_HINT_DEST_AND_USER: //获取提示结果
                    // A late response is ignored if the box was cleared in the meantime or results
                    // are already on screen, so hints never cover the result list.
                    if (!getView().isSearchWordsEmpty() && null != mHintModel.getResponse()) {
                        if (!getView().isStateResult()) {
                            // setHintAdapter runs only when the adapter is created; later
                            // responses just reload data into the adapter already installed.
                            if (tagHintAdapter == null) {
                                tagHintAdapter = new DisplayHolderAdapter(getView());
                                getView().setHintAdapter(tagHintAdapter);
                            }
                            tagHintAdapter.loadData(mHintModel.getData());

                            getView().showHints();
                        }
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
