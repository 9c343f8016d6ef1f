/*
 * Tour-creation screen built on OperateTourActivity: it uses AddTourPresenter and passes the
 * upload service's tour-ended and interrupted events on to that presenter's Callback.
 */
package com.dallarel.app.module.tour.view;

import com.dallarel.app.module.tour.presenter.AddTourPresenter;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.ID_Tour;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

public class AddTourActivity extends OperateTourActivity {

    private OnCreateTourReceiver mReceiver;

    @Override
    protected MvpPresenter createPresenter() {
        return new AddTourPresenter();
    }

    public interface Callback {
        void onTourEnd(ID_Tour tourId);
        void onInterrupt(ID_Tour id);
    }

    /**
     * One receiver is created and then reused; it is registered again on each call.
     */
    public void registerCreateTourReceiver() {
        if(mReceiver == null) {
            mReceiver = new OnCreateTourReceiver();
        }
        mReceiver.register(this);
    }

    /**
     * Does nothing if register was never called.
     */
    public void unregisterCreateTourReceiver() {
        if(mReceiver != null) {
            mReceiver.unregister();
        }
    }

    private class OnCreateTourReceiver extends UploadService.UploadReceiver {

        @Override
        public void onTourEnd(ID_Tour tourId) {
            ((Callback) presenter).onTourEnd(tourId);
        }

        @Override
        public void onInterrupt(ID_Tour tourId) {
            ((Callback) presenter).onInterrupt(tourId);
        }

    }

}
