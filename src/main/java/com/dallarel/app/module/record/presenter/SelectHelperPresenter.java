/*
 * Retrieves tour heads through the shared TourSyncController and forwards results or errors to the
 * attached RetrieveView, dropping them when no view is attached.
 */
package com.dallarel.app.module.record.presenter;

import com.dallarel.app.module.record.view.RetrieveView;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.feed.deserializeradater.TourDeserializer_SelectTour;
import com.dallarel.storage.v6.TourSyncController;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

import java.util.List;

public class SelectHelperPresenter<T extends RetrieveView> extends MvpBasePresenter<T> implements TourSyncController.OnTourSyncListener {

    /**
     * Unregisters the listener added by getTourHead.
     */
    public void onDestroy() {
        TourSyncController.INSTANCE.removeOnTourSyncListener(this);
    }

    @Override
    public void onRetrieve(List<Tour> tours) {
        if(isViewAttached()) {
            getView().onRetrieve(tours);
        }
    }

    @Override
    public void onRetrieveErr(int errcode, String msg) {
        if(isViewAttached()) {
            getView().onRetrieveErr(errcode, msg);
        }
    }
    
    public void getTourHead() {
        // Registers this presenter as a listener before starting retrieval; it stays registered
        // until onDestroy removes it.
        TourSyncController.INSTANCE.addOnTourSyncListener(this);
        TourSyncController.INSTANCE.retrieveTourHeads(new TourDeserializer_SelectTour());
    }
    
    public Tour getTourHeadFromLocal(ID_Tour id) {
        return TourSyncController.INSTANCE.getTourHeadFromLocal(id);
    }
}
