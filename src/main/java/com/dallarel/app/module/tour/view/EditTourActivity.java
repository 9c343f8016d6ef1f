/*
 * Tour-editing screen built on OperateTourActivity: it uses EditTourPresenter and passes the
 * upload service's interrupted and tour-deleted events on to that presenter's Callback. It also
 * shows the delete confirmation dialog, whose positive button asks the presenter to go ahead with
 * the deletion.
 */
package com.dallarel.app.module.tour.view;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.presenter.EditTourPresenter;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.ID_Tour;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.text.StringUtil;

public class EditTourActivity extends OperateTourActivity {

    private DeleteTourReceiver mReceiver;

    @Override
    protected MvpPresenter createPresenter() {
        return new EditTourPresenter();
    }

    public interface Callback {
        void onInterrupt(ID_Tour id);
        void onTourDeleted(ID_Tour tourId);
        void onDeleteConfirmButtonClicked();
    }

    /**
     * One receiver is created and then reused; it is registered again on each call.
     */
    public void registerDeleteTourReceiver() {
        if(mReceiver == null) {
            mReceiver = new DeleteTourReceiver();
        }
        mReceiver.register(this);
    }

    /**
     * Does nothing if register was never called.
     */
    public void unregisterDeleteTourReceiver() {
        if(mReceiver != null) {
            mReceiver.unregister();
        }
    }

    /**
     * The dialog cannot be cancelled by touch or the back key, so it closes only through its
     * buttons. The negative button just dismisses it and tells the presenter nothing.
     */
    public void alertDeleteTourDialog() {
        String s = StringUtil.getStringRes(R.string.tornerex_msg_delete_tour);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((Callback)presenter).onDeleteConfirmButtonClicked();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Receives only the interrupted and tour-deleted events and passes each one to the presenter
     * with its tour id.
     */
    private class DeleteTourReceiver extends UploadService.UploadReceiver {

        @Override
        public void onInterrupt(ID_Tour tourId) {
            ((Callback) presenter).onInterrupt(tourId);
        }

        @Override
        public void onTourDeleted(ID_Tour tourId) {
            ((Callback) presenter).onTourDeleted(tourId);
        }

    }

}
