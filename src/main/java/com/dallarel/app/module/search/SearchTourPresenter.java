/*
 * Presenter for the tour search fragment. On view creation it builds a SearchTourModel over
 * reqHandler, starts a search for the keyword, and binds the model and a new TourAdapter to the
 * view. Replies for the first search and for more-search commands refill the adapter from the
 * model's source data. Errors for the first-search command turn into either a full-page error or a
 * failed load-more footer. onSearchTourFragmentMvpCreate must run first, since the handlers read
 * mModel and mAdapter.
 */
package com.dallarel.app.module.search;

import android.content.Context;
import android.os.Bundle;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.search.SearchTourModel;
import com.dallarel.app.module.discoversticker.viewholder.TourWithGapHolder;
import com.dallarel.data.feed.Tour;
import com.dallarel.display.adapter.HolderAdapter;
import com.tornerex.lib.service.network.http.AbstractProxyId;

public class SearchTourPresenter extends AbsSearchPresenter<SearchTourFragmentMvp>
        implements SearchTourFragmentMvp.UICallback {

    private SearchTourModel mModel;
    private TourAdapter mAdapter;

    public static SearchTourPresenter createPresenter() {
        return new SearchTourPresenter();
    }

    @Override
    public void onSearchTourFragmentMvpCreate(Bundle savedInstanceState) {

        // A fresh creation starts a search, and so does a restore, where the presenter is new and
        // has no model yet.
        if (savedInstanceState == null || mModel == null) {
            mModel = new SearchTourModel(reqHandler, 20);
            mModel.search(keyword);
        }

        SearchTourFragmentMvp view = getView();
        if (view != null) {
            view.setDataSource(mModel);

            // A new adapter is created on every view creation and is filled with the model's
            // current data.
            mAdapter = new TourAdapter(view.getActivity());
            view.setAdapter(mAdapter);
            mAdapter.loadData(mModel.getSrcData());
        }
    }

    @Override
    public void onRetryLoading() {
        if (mModel != null) {
            mModel.clear();
            // A retry empties the model and then asks for more through getMore; it does not call
            // search again.
            mModel.getMore();
        }
    }

    @Override
    public void onHandleData(AbstractProxyId id) {

        SearchTourFragmentMvp view = getView();
        if (view == null) {
            return;
        }
        switch (id.getCmd()) {
            // A first-search reply and a more-search reply are handled the same way. The spinner
            // is hidden, the footer is finished, and the adapter is reloaded with the model's full
            // source list.
            case ReqCommand.REQ_SEARCH_TOUR:
            case ReqCommand.REQ_MORE_SEARCH_TOUR:
                view.setLoadingViewOk();
                view.loadFinish();

                mAdapter.loadData(mModel.getSrcData());
                if (mAdapter.getCount() == 0) {
                }
                break;
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        super.onHandleErr(id, errCode, errMsg);

        SearchTourFragmentMvp view = getView();
        if (view == null) {
            return;
        }
        switch (id.getCmd()) {
            case ReqCommand.REQ_SEARCH_TOUR:
                // An error while the full-page spinner is still showing means nothing has loaded
                // yet, so the error page appears. Otherwise only a load-more that is in progress
                // is marked as failed, and if neither is loading nothing changes.
                if (view.getV4LoadingView().isLoading()) {
                    view.setLoadingViewError();
                } else {
                    if (view.getAutoMoreListViewHolder().isLoading()) {
                        view.loadFail();
                    }
                }
                break;
        }
    }

    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    /**
     * This is a public inner class with no static modifier, so each instance is tied to a
     * presenter. It binds each Tour directly to a TourWithGapHolder.
     */
    public class TourAdapter extends HolderAdapter<Tour, TourWithGapHolder> {

        public TourAdapter(Context context) {
            super(context, TourWithGapHolder.GENERATOR);
        }

        @Override
        protected void adaptData(TourWithGapHolder holder, Tour data, int position) {
            holder.setData(data);
        }
    }

}
