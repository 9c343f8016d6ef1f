/*
 * Searches users for a key read from the launching Intent and shows the results in
 * SearchUserListActivity. attachView builds the model and receiver, so it must run before
 * onViewCreated, which reads the "searchKey" extra and starts the first search. The key is kept so
 * onRetryLoading can repeat the same search. The first-page response shows either the empty page
 * or the list, a more-page response extends it, and errors map to load or load-more error states.
 */
package com.dallarel.app.module.search.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.SearchUserModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.search.SearchUserListActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SearchUserListPresenter extends MvpBasePresenter<SearchUserListActivity> {

    private SearchUserModel model;
    private DataReceiver dataReceiver;
    /**
     * Holds the extra from the Intent, which is null if the extra is absent, and is reused by
     * every retry.
     */
    private String key;

    @Override
    public void attachView(SearchUserListActivity view) {
        super.attachView(view);
        dataReceiver = new DataReceiver(view);
        model = new SearchUserModel(new RequestHandler(dataReceiver));
    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        key = intent.getStringExtra("searchKey");
        search(key);
    }

    protected void search(String key) {
        // The request is sent, then loading is shown and the model is handed to the view as its
        // data source.
        model.search(key);
        getView().showLoading();
        getView().setDataSource(model);
    }

    public void onRetryLoading() {
        search(key);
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
                case ReqCommand.REQ_SEARCH_USER:
                    // Null and zero-size UI data both count as no results: a search with no
                    // matches shows the empty page instead of an empty list.
                    if (model.getUIData() == null || model.getUIData().size() == 0) {
                        getView().loadEmpty();
                    } else {
                        getView().loadOk();
                        getView().setData(model.getUIData());
                    }
                    break;
                case ReqCommand.REQ_MORE_SEARCH_USER:
                    // Load-more is ended before the new data is set, which is the reverse of the
                    // first-page order above.
                    getView().loadMoreOk();
                    getView().setData(model.getUIData());
                    break;
                // Unhandled commands are ignored here without calling the base receiver.
                default:
                    break;
            }
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode,
                                String errMsg) {
            // Errors arriving after the view detached are dropped entirely, including the
            // superclass handling.
            if (!isViewAttached()) {
                return;
            }
            switch (id.getCmd()) {
                case ReqCommand.REQ_SEARCH_USER:
                    getView().loadError();
                    break;
                case ReqCommand.REQ_MORE_SEARCH_USER:
                    getView().loadMoreError();
                    break;
                default:
                    break;
            }
            super.onHandleErr(id, errCode, errMsg);
        }
    }
}
