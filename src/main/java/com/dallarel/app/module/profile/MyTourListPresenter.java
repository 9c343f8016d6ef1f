/*
 * Loads the tour list for MyTourListActivity and keeps it current. Each load, retry or refresh
 * shows a loading state and subscribes a new Subscriber to the model's observable. The first batch
 * replaces the list, later batches are appended, and the end of the stream lets the view show
 * either its rows or the empty page. Two receivers, registered when the view is created and
 * unregistered on detach, relay tour inserts and deletes into the activity's adapter.
 */
package com.dallarel.app.module.profile;

import android.content.Intent;
import android.os.Bundle;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.broadcast.TourOperationReceiver;
import com.dallarel.app.model.tour.MyToursModel;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.tornerex.app.framework.TornerexDefaultSubscriber;
import com.tornerex.lib.framework.exception.ErrorBundle;
import com.tornerex.lib.framework.mvp.presenter.TornerexBasePresenter;
import com.tornerex.lib.util.net.NetUtil;

import java.util.List;

/**
 * desc : 我的旅途列表
 */
public class MyTourListPresenter extends TornerexBasePresenter<MyTourListActivity> {
    /**
     * A single model instance serves initial loads, retries and refreshes.
     */
    private MyToursModel mModel = new MyToursModel();

    public MyTourListPresenter(Intent intent) {

    }

    public void onViewCreated(Intent intent, Bundle savedInstanceState) {
        retrieveData();
        registerTourOperationReceiver();
    }

    public void onRetryLoading() {
        retrieveData();
    }

    public void onViewRefresh() {
        refreshData();
    }

    private void retrieveData() {
        getView().showLoading();
        execute(mModel.buildObservable(), new Subscriber());
    }

    private void refreshData() {
        getView().showLoading();
        // Only a pull-to-refresh calls fastFetch(false) before building the observable. The
        // initial load and retries leave the model's setting as it is.
        mModel.fastFetch(false);
        execute(mModel.buildObservable(), new Subscriber());
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Releases both receivers registered in onViewCreated so they stop forwarding tour events
        // after the view is detached.
        unregisterTourOperationReceiver();
    }

    private class Subscriber extends TornerexDefaultSubscriber<List<Tour>> {
        /**
         * Kept per subscriber, so every new load starts by replacing the list. For example,
         * batches of 20 and then 5 become setData with 20 tours, then addData with 5, giving 25
         * rows.
         */
        private boolean firstRetrieve = true;

        @Override
        public void onOver() {
            // At the end of the stream, the view shows the empty page if nothing was loaded. A
            // network error toast is added when the device is offline.
            getView().showRetrieveFinish();
            if (!NetUtil.isConnect(DallarelApplication.getInstance())) {
                ToastUtil.toastError(ClientErr.ERR_NETWORK);
            }
        }

        @Override
        public void onRetrieve(List<Tour> tourList) {
            if (firstRetrieve) {
                getView().showLoadOk();
                getView().setData(tourList);
                firstRetrieve = false;
            } else {
                getView().addData(tourList);
            }
        }

        @Override
        public void onFail(ErrorBundle e) {
            getView().showErrorView(e.getErrorCode(), e.getErrorMessage());
        }
    }

    private void registerTourOperationReceiver() {
        // Receivers are created lazily and reused if registration runs again.
        if (mUploadReceiver == null) {
            mUploadReceiver = new TourUploadReceiver();
        }
        mUploadReceiver.register(getView().getContext());

        if (mLocalReceiver == null) {
            mLocalReceiver = new TourLocalReceiver();
        }
        mLocalReceiver.register(getView().getContext());

    }

    private void unregisterTourOperationReceiver() {
        if (mUploadReceiver != null) {
            mUploadReceiver.unregister();
        }
        if (mLocalReceiver != null) {
            mLocalReceiver.unregister();
        }
    }

    private TourUploadReceiver mUploadReceiver;
    private TourLocalReceiver mLocalReceiver;

    /**
     * 用于通知tour的状态改变
     */
    private class TourUploadReceiver extends UploadService.UploadReceiver {

        @Override
        public void onTourInserted(Tour tour) {
            getView().notifyTourInserted(tour);
        }

        @Override
        public void onTourUpdated(Tour tour) {

        }

        @Override
        public void onTourDeleted(ID_Tour tourId) {
            getView().notifyTourDeleted(tourId);
        }
    }

    private class TourLocalReceiver extends TourOperationReceiver {
        @Override
        public void onInsertTour(Tour tour) {
            getView().notifyTourInserted(tour);
        }

        @Override
        public void onDeleteTour(ID_Tour tourId) {
            getView().notifyTourDeleted(tourId);
        }
    }

    /**
     * Passed to every row holder in the adapter's bindData.
     */
    public long getUserId() {
        return AccountConfig.getUserIdForLong();
    }
}
