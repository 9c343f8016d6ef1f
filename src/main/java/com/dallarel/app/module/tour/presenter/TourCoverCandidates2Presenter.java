/*
 * Loads the cover-picture candidates of a tour page by page and hands them to the activity. The
 * first onRefresh builds the model once, with a receiver that wraps the view, and makes the model
 * the view's data source. Every call then asks the model to refresh. Network replies come back
 * through DataReceiver, which tells first-page and next-page results apart by command id and calls
 * the matching success or error method of the view.
 */
package com.dallarel.app.module.tour.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TourCoverPicsModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.tour.TourCoverCandidates2Activity;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class TourCoverCandidates2Presenter extends MvpBasePresenter<TourCoverCandidates2Activity> implements TourCoverCandidates2Activity.UICallback {
    private DataReceiver dataReceiver;
    private TourCoverPicsModel model;
    private int length = 21;

    @Override
    public void onRefresh(long tourId) {
        // The model is built lazily on the first call only, so a tourId passed on later calls has
        // no effect and the first one stays in use.
        if (model == null) {
            dataReceiver = new DataReceiver(getView());
            // The value of length (21) goes to the model together with the tour id and the handler
            // that routes replies to dataReceiver.
            model = new TourCoverPicsModel(tourId
                    , new RequestHandler(dataReceiver)
                    , length);
            getView().setDataSource(model);
        }
        model.refresh();
    }

    private class DataReceiver extends SimpleDataReceiver {

        public DataReceiver(Context context) {
            super(context);
        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            switch (id.getCmd()) {
                // first page of cover pictures
                case ReqCommand.REQ_GET_TOUR_COVER_PICS:
                    // Both success cases push the model's whole UI data, not just the new page,
                    // and then signal which kind of load finished.
                    getView().setData(model.getUIData());
                    getView().loadOk();
                    break;
                // following pages of cover pictures
                case ReqCommand.REQ_MORE_TOUR_COVER_PICS:
                    getView().setData(model.getUIData());
                    getView().loadMoreOk();
                default:
                    break;
            }
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            // The base error handling runs first, and the view is told only while it is still
            // attached.
            super.onHandleErr(id, errCode, errMsg);
            if (isViewAttached()) {
                switch (id.getCmd()) {
                    case ReqCommand.REQ_GET_TOUR_COVER_PICS:
                        getView().loadError();
                        break;
                    case ReqCommand.REQ_MORE_TOUR_COVER_PICS:
                        getView().loadMoreError();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
