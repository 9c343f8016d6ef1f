/*
 * Drives the edit screen for an existing tour. It reads the tour from the launching intent and
 * fills the form from it. On confirm it writes the form back into the same Tour object, hands it
 * to TourSyncController for update and upload, and finishes with the tour as the result. Deleting
 * goes through a confirmation dialog; when the tour still has local data, a receiver registered
 * only while the screen is resumed reports completion through onTourDeleted or onInterrupt. The
 * base presenter calls readIntentParams before setViews, so the tour field is set before any view
 * is filled.
 */
package com.dallarel.app.module.tour.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.tour.QRScannerActivity;
import com.dallarel.app.module.tour.view.EditTourActivity;
import com.dallarel.app.module.tour.view.OperateTourActivity;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.util.text.StringUtil;

import java.util.Date;

/**
 * Plays the IEditTour role, so isAdd returns false and the base class routes the delete and
 * edit-on-PC buttons to this class.
 */
public class EditTourPresenter extends OperateTourPresenter implements EditTourActivity.Callback, OperateTourPresenter.IEditTour {

    @Override public void readIntentParams() {
        OperateTourActivity view = getView();
        if (view != null) {
            // Sets the shared tour field that setViews, editTour and the delete flow all read;
            // without a "tour" extra it stays null.
            tour = view.getIntent().getParcelableExtra("tour");
        }
    }

    @Override public void onDeleteClick() {
        OperateTourActivity view = getView();

        if (view != null && view instanceof EditTourActivity) {
            ((EditTourActivity) view).alertDeleteTourDialog();
        }
    }

    @Override public void onScanClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            Intent intent = new Intent();
            intent.setClass(view, QRScannerActivity.class);
            // The scanner gets the tour's id and title as extras; startActivity is used without a
            // result, so nothing comes back to this presenter.
            intent.putExtra("tourId", tour.id);
            intent.putExtra("tourTitle", tour.title);
            view.startActivity(intent);
        }
    }

    @Override public boolean isAdd() {
        return false;
    }

    @Override public void setViews() {
        OperateTourActivity view = getView();
        if (view != null) {
            view.setRlDeleteVisible(true);
            view.setRlEditOnPcVisible(true);
            view.setTitle(view.getString(R.string.v650_edit_tour));
            view.setEditTourText(tour.title);
            // isPrivate is stored as a string flag, with "1" meaning private here, matching what
            // editTour writes back.
            view.setTourPrivacy(tour.isPrivate.equals("1") );
            view.setEditCostText(tour.getAvgExpense());
            // The cost input is marked as set only when the tour already has an average expense.
            view.setEditCostStatus((TextUtils.isEmpty(tour.getAvgExpense()) ? false : true));

            // set tags
            if (!TextUtils.isEmpty(tour.tags)) {
                // tour.tags is space separated, so "a b" becomes the working tag string "#a  #b"
                // through processSelectTag.
                processSelectTag(tour.tags.split(" "));
            }
        }
    }

    /**
     * Called from onViewResume and onViewPause in the base class, so delete broadcasts are only
     * received while the screen is in front.
     */
    @Override public void registerReceiver() {
        OperateTourActivity view = getView();
        if (view != null && view instanceof EditTourActivity) {
            ((EditTourActivity)view).registerDeleteTourReceiver();
        }
    }

    @Override public void unregisterReceiver() {
        OperateTourActivity view = getView();
        if (view != null && view instanceof EditTourActivity) {
            ((EditTourActivity)view).unregisterDeleteTourReceiver();
        }
    }

    @Override public void onConfirmButtonClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
            editTour();
        }
    }

    @Override public void onOperateActivityResult(int requestCode, int resultCode, Intent data) {
        OperateTourActivity view = getView();
        // Cancelled results are ignored; 1430 is the request code used when the tag picker is
        // opened, and 1300 routes to the cover update.
        if (view != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1430) {
                processSelectTag(data);
            } else if (requestCode == 1300) {
                processCover(data);
            }
        }
    }

    /**
     * Events for other tours are ignored by comparing IDs. For this tour, the progress dialog
     * opened by the delete flow is closed and a network warning is shown, while the screen stays
     * open.
     */
    @Override public void onInterrupt(ID_Tour tourId) {
        OperateTourActivity view = getView();
        if (view != null && tourId != null && tourId.sameAs(tour.getID())) {
            view.dismissDialog();
            ToastUtil.toastBarError(view.getString(R.string.warning_network_not_good), null);
        }
    }

    @Override public void onTourDeleted(ID_Tour tourId) {
        OperateTourActivity view = getView();
        if (view != null && tourId != null && tourId.sameAs(tour.getID())) {
            view.dismissDialog();
            backToOKWhenDeleteTour();
        }
    }

    @Override public void onDeleteConfirmButtonClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            // The tour is marked deleted locally first; the count of its local data then decides
            // whether the server must be told.
            TourSyncController.INSTANCE.deleteTour(tour);

            int datasCount = TourDBOperatorManager.INSTANCE.getDatasCountForLocalTour(tour.getID().getId(), tour.getID().getUUID());
            // With local data still present, deletion finishes asynchronously: the upload runs
            // behind a progress dialog, and onTourDeleted or onInterrupt closes it. With none, the
            // delete is broadcast and the screen returns at once.
            if (datasCount > 0) {
                TourSyncController.INSTANCE.upload(view, tour.getID(), false);
                view.showDialog(view.getString(R.string.dialog_text_delete_tour));
            } else {
                notifyTourDeletedLocally(tour.getID());
                backToOKWhenDeleteTour();
            }
        }
    }

    private void editTour() {
        OperateTourActivity view = getView();
        if (view != null) {
            String title = view.getEtTour();
            // Cost defaults to 0 and stays 0 when the text is not a whole number, e.g. "12.5" or
            // "abc"; an empty field is handled separately below.
            int cost = 0;

            try {
                cost = Integer.parseInt(view.getEtCost());
            } catch (Exception e) {
            }

            // A null or blank title blocks saving: an error is shown and focus goes back to the
            // title field with the keyboard open.
            if (title == null || title.trim().equals("")) {
                ToastUtil.toastBarError(ClientErr.getClientErr(ClientErr.ERROR_CREATE_TRIP_NO_TITLE), null);
                view.requestEtTourFocus();
                view.showKeyboard();

            } else {
                tour.title = title;
                tour.setMembers(tour.getMembers());
                // The working tag string "#a  #b" is stored as "a b": hashes are dropped and
                // double spaces become single, which is the form setViews splits on.
                tour.tags = tag.replace("#", "").replace("  ", " ");

                // An empty cost field clears the average expense; any other text stores the parsed
                // value, which may be the fallback 0.
                if (!TextUtils.isEmpty(view.getEtCost())) {
                    tour.setAvgExpense(cost);
                } else {
                    tour.setAvgExpense(null);
                }

                tour.timestamp = StringUtil.getStringOfDate(new Date());
                tour.isPrivate = view.getTourPrivacy()? "1" : "0";
                // The local update runs before the upload, so the upload works on the edited tour.
                TourSyncController.INSTANCE.updateTour(tour);
                TourSyncController.INSTANCE.upload(view, tour.getID(), false);
                next();
            }
        }
    }

    /**
     * Used only when there was no local data to upload; the broadcast carries the tour ID under
     * "tourId".
     */
    private void notifyTourDeletedLocally(ID_Tour tourId) {
        OperateTourActivity view = getView();
        if (view != null) {
            Intent intent = new Intent();
            intent.setAction("com.dallarel.action.delete.tour");
            intent.putExtra("tourId", tourId);
            view.sendBroadcast(intent);
        }
    }

    /**
     * Returns the launching intent with isDel set to true as an OK result, so the caller can tell
     * a delete apart from an edit, which returns the tour instead.
     */
    private void backToOKWhenDeleteTour() {
        OperateTourActivity view = getView();
        if (view != null) {
            Intent i = view.getIntent();
            i.putExtra("isDel", true);
            view.setResult(Activity.RESULT_OK, i);
            view.finish();
        }
    }

    /**
     * Takes the cover domain and URL returned under newDomain and newUrl; a null intent leaves the
     * cover unchanged.
     */
    private void processCover(Intent data) {
        if (data != null) {
            final String d = data.getStringExtra("newDomain");
            final String url = data.getStringExtra("newUrl");
            updateUICover(d, url);
        }
    }

    /**
     * Only the tour object is changed here; the new cover reaches the caller through the tour
     * returned on save.
     */
    private void updateUICover(final String d, final String url) {
        if (tour != null) {
            tour.coverpic = url;
            tour.picdomain = d;
        }
    }

    /**
     * Puts the edited tour into the launching intent under "tour" and finishes with OK.
     */
    private void next() {
        OperateTourActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
            Intent i = view.getIntent();
            i.putExtra("tour", tour);
            view.setResult(Activity.RESULT_OK, i);
            view.finish();
        }
    }
}
