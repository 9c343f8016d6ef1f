/*
 * Loads a paged tour list for a search id fixed at construction and feeds the model's UI data to
 * SearchTourListActivity. attachView builds the model, passing 20 along with the search id, and
 * the receiver that its request handler calls back. refresh asks the model to reload and hands the
 * model to the view as its data source. An initial or update response sets the data, ends loading
 * and sets the title, while a more-page response sets the data and ends load-more.
 */
package com.dallarel.app.module.search.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.SearchTourListModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.search.SearchTourListActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public
class SearchTourListPresenter extends MvpBasePresenter<SearchTourListActivity>
        implements SearchTourListActivity.UICallback {

    private SearchTourListModel model;
    private DataReceiver       dataReceiver;

    /**
     * Fixed for the presenter's lifetime and only read when attachView builds the model.
     */
    private long searchId;

    public SearchTourListPresenter(long searchId) {
        this.searchId = searchId;
    }

    @Override
    public
    void attachView(SearchTourListActivity view) {
        super.attachView(view);
        dataReceiver = new DataReceiver(view);
        model = new SearchTourListModel(
                new RequestHandler(dataReceiver),
                20, searchId
        );
    }

    @Override
    public
    void refresh() {
        // Needs attachView first, because model is null until then.
        model.refresh();
        getView().setDataSource(model);
    }

    private
    class DataReceiver extends SimpleDataReceiver {

        public DataReceiver(Context context) {
            super(context);
        }

        @Override
        public
        void onHandleData(AbstractProxyId id) {
            if (!isViewAttached()) {
                return;
            }
            switch (id.getCmd()) {
                // The initial load and the update share one path: both replace the list and also
                // set the title from the model.
                case ReqCommand.REQ_GET_SEARCH_TOUR_LIST:
                case ReqCommand.REQ_UPDATE_SEARCH_TOUR_LIST:
                    getView().setData(model.getUIData());
                    getView().loadOk();
                    getView().setTitle(model.getTitle());
                    break;
                case ReqCommand.REQ_MORE_SEARCH_TOUR_LIST:
                    getView().setData(model.getUIData());
                    getView().loadMoreOk();
                    break;
                default:
                    // Commands not handled here go to the base receiver.
                    super.onHandleData(id);
                    break;
            }
        }

        @Override
        public
        void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            if (!isViewAttached()) {
                return;
            }
            // REQ_UPDATE_SEARCH_TOUR_LIST has no error case here, so a failed update only reaches
            // the base handling below.
            switch (id.getCmd()) {
                case ReqCommand.REQ_GET_SEARCH_TOUR_LIST:
                    getView().loadError();
                    break;
                case ReqCommand.REQ_MORE_SEARCH_TOUR_LIST:
                    getView().loadMoreError();
                    break;
                default:
                    break;
            }
            super.onHandleErr(id, errCode, errMsg);
        }
    }
}
