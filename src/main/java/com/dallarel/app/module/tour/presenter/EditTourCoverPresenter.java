/*
 * Sends a cover-crop request for a tour picture and returns the new cover to the view. attachView
 * builds a DataReceiver bound to the view and an EditTourCoverModel over it, so editTourCover
 * works only after a view is attached. Every successful reply stops the view's progress. A
 * REQ_EDIT_TOURCOVER reply with a response passes the new domain and file to backToOk. Errors
 * first get SimpleDataReceiver's default handling and then stop progress if the view is still
 * attached.
 */
package com.dallarel.app.module.tour.presenter;

import android.content.Context;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.EditTourCoverModel;
import com.dallarel.app.module.SimpleDataReceiver;
import com.dallarel.app.module.tour.EditTourCover;
import com.dallarel.data.TourCoverResponse;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.RequestHandler;

public class EditTourCoverPresenter extends MvpBasePresenter<EditTourCover> {
    private static final String TAG = EditTourCoverPresenter.class.getSimpleName();
    private EditTourCoverModel model;
    private DataReceiver dataReceiver;

    @Override
    public void attachView(EditTourCover view) {
        super.attachView(view);
        // Each attach replaces both the receiver and the model, so later requests go through the
        // newest pair.
        dataReceiver = new DataReceiver(view);
        model = new EditTourCoverModel(new RequestHandler(dataReceiver));
    }

    public void editTourCover(long tourId, long picId, int left, int top, int right, int bottom) {
        // The four crop edges are sent to the model exactly as given, with no checks here.
        model.editTourCover(tourId, picId, left, top, right, bottom);
    }

    private class DataReceiver extends SimpleDataReceiver {

        public DataReceiver(Context context) {
            super(context);
        }

        @Override
        public void onHandleData(AbstractProxyId id) {
            // Replies that arrive after the view detached are dropped before any view call.
            if (!EditTourCoverPresenter.this.isViewAttached()) {
                return;
            }
            EditTourCoverPresenter.this.getView().stopProgress();
            switch (id.getCmd()) {
                // edit tour cover
                case ReqCommand.REQ_EDIT_TOURCOVER: {
                    TourCoverResponse r = model.getTourCoverResponse();
                    if (r != null) {
                        r.dump();
                        // The full URL is only logged; the view receives the domain and file
                        // separately.
                        String finalUrl = PicUrlUtil.getPicUrl(r.picdomain) + r.picfile;
                        Dbg.log(Dbg.SCOPE.TEST, TAG + " new url = " + finalUrl);
                        EditTourCoverPresenter.this.getView().backToOk(r.picdomain,r.picfile);
                    }
                } break;
            }
        }

        @Override
        public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
            // The base handling runs even when the view has detached; only the progress call
            // depends on attachment.
            super.onHandleErr(id, errCode, errMsg);
            if (!EditTourCoverPresenter.this.isViewAttached()) {
                return;
            }
            EditTourCoverPresenter.this.getView().stopProgress();
        }
    }
}
