/*
 * Loads a user's tours page by page through UserToursModel and drives UserTourListActivity. The
 * constructor reads the user id. onViewCreated builds the model on that id, registers the refresh
 * and page-down callbacks on the view, then starts the first request. All requests share the one
 * model: a refresh calls backToTop before building its observable, while a page-down builds from
 * the model as it stands. ToursSubscriber replaces the list and ToursMoreSubscriber appends to it;
 * both report failures the same way.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.model.tour.UserToursModel;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户旅行列表presenter
 */
public class UserTourListPresenter extends TornerexBasePresenter<UserTourListActivity> {

    private static final String ARG_USER_ID = "userId";
    protected long userId;
    protected UserToursModel toursModel;

    public UserTourListPresenter(Intent intent) {
        // The id is -1 when the intent carries no "userId" extra.
        userId = intent.getLongExtra(ARG_USER_ID, -1);
    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        toursModel = new UserToursModel(userId);
        // These callbacks read toursModel, so it must be created first.
        getView().setRefresher(new Refresher() {
            @Override
            public void refresh() {
                refreshData();
            }
        });
        getView().setPageDownRetriever(new PageDownRetriever() {
            @Override
            public boolean hasMore() {
                return toursModel.hasMore();
            }

            @Override
            public void pageDown() {
                requestMore();
            }
        });

        requestTours();
        getView().showLoading();
    }

    /**
     * Unlike refreshData, this does not call backToTop before requesting.
     */
    public void onRetryLoading() {
        requestTours();
        getView().showLoading();
    }

    private void requestTours() {
        execute(toursModel.buildObservable(), new ToursSubscriber());
    }

    private void refreshData() {
        toursModel.backToTop();
        execute(toursModel.buildObservable(), new ToursSubscriber());
    }

    private void requestMore() {
        execute(toursModel.buildObservable(), new ToursMoreSubscriber());
    }

    private class ToursSubscriber extends TornerexDefaultSubscriber<List<Tour>> {

        @Override
        public void onOver() {
            // Nothing happen.
        }

        @Override
        public void onRetrieve(List<Tour> data) {
            // For a null or empty result, the indicators are cleared, an empty list replaces any
            // old rows, and then the empty view is shown.
            if (data == null || data.size() == 0) {
                getView().showContent();
                getView().setData(new ArrayList<Tour>());
                getView().showEmptyView();
            } else {
                getView().showContent();
                getView().setData(data);
            }
        }

        @Override
        public void onFail(ErrorBundle error) {
            getView().showError(error.getErrorCode(), error.getErrorMessage());
        }
    }

    /**
     * Inherits onFail and the empty onOver. Its onRetrieve skips the empty check, so an empty or
     * null page reaches the adapter's insert, which ignores it.
     */
    private class ToursMoreSubscriber extends ToursSubscriber {
        @Override
        public void onRetrieve(List<Tour> data) {
            getView().showContent();
            getView().addData(data);
        }
    }

    public long getUserId() {
        return userId;
    }
}
