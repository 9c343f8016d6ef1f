/*
 * Finds a tour to show on the record-type screen, preferring local data and falling back to a
 * remote retrieval run by a helper presenter attached to the same view.
 */
package com.dallarel.app.module.record.presenter;

import com.dallarel.app.module.record.view.SelectRecordTypeActivity;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.TourSyncController;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class SelectRecordTypePresenter extends MvpBasePresenter<SelectRecordTypeActivity> {

    /**
     * Helper that performs local lookups and remote retrieval; attachView attaches it to the same
     * view and onDestroy releases it.
     */
    private SelectHelperPresenter<SelectRecordTypeActivity> selectHelperPresenter = new SelectHelperPresenter<SelectRecordTypeActivity>();
    
    /**
     * Tries the locally stored head of the last edited tour, then the database tour with the
     * latest record sync time. Only when both give null does it show loading and start a
     * retrieval, whose results reach the view through the helper's onRetrieve.
     */
    public void getLastEditTour() {
        ID_Tour id_tour = TourSyncController.INSTANCE.getLastEditTourID();
        Tour tour = null;
        if(id_tour != null) {
            tour = selectHelperPresenter.getTourHeadFromLocal(id_tour);
        }
        if(tour == null) {
            tour = TourDBOperatorManager.INSTANCE.retrieveTourForMaxSyncRecordMTime();
        }
        if(tour != null) {
            if(isViewAttached()) {
                getView().updateContent(tour);
            }
        } else {
            if(isViewAttached()) {
                getView().showLoading();
            }
            selectHelperPresenter.getTourHead();
        }
    }

    @Override
    public void attachView(SelectRecordTypeActivity view) {
        super.attachView(view);
        // The helper needs the same view so its retrieval callbacks reach this screen.
        selectHelperPresenter.attachView(view);
    }
    
    public Tour getTourHeadFromLocal(ID_Tour id) {
        return selectHelperPresenter.getTourHeadFromLocal(id);
    }
    
    public void onDestroy() {
        selectHelperPresenter.onDestroy();
    }
}
