/*
 * Edits a tour's foreword, which is limited to 1500 characters. The tour arrives as the Parcelable
 * "tour" extra, read when the view initialises. Each text change either updates the
 * remaining-count label or, past 1500, asks the view to clamp the text and warn. On edit, the
 * trimmed text is saved through TourSyncController, uploaded, and returned with RESULT_OK.
 */
package com.dallarel.app.module.tour.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.module.tour.view.EditForewordActivity;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.v6.TourSyncController;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;

public class EditForewordPresenter extends MvpBasePresenter<EditForewordActivity> implements EditForewordActivity.Callback {
    private Tour tour;


    //--------------------------------Callback-------------------------------------

    @Override
    public void onViewInit() {
        EditForewordActivity view = getView();
        if (view != null) {
            readParams(); //init tour params
        }
    }

    @Override
    public void onBackButtonClicked() {
        EditForewordActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
        }
    }

    @Override
    public void onEditButtonClicked() {
        EditForewordActivity view = getView();
        if (view != null) {
            editTour();
            view.setForewordText(tour.foreword);
            // The remaining count is 1500 minus the stored length; a 1200-character foreword shows
            // "300". When editTour rejected the text, the previous foreword is shown instead.
            view.setRemainText("" + (1500 - tour.foreword.length()));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        EditForewordActivity view = getView();
        if (view != null) {
            // Over 1500 characters, the view clamps the text using start and count and warns.
            // Otherwise a null value counts as 0, so the label reads "1500".
            if (s != null && s.length() > 1500) {
                view.setForewordTextMax(start, count);
                view.showWarning();
            } else {
                view.setRemainText((1500 - (s != null ? s.length() : 0)) + "");
            }
        }
    }


    //--------------------------------init methods-------------------------------------

    private void readParams() {
        EditForewordActivity view = getView();
        if (view != null) {
            // tour stays null when the intent has no "tour" extra.
            tour = view.getIntent().getParcelableExtra("tour");
        }
    }


    //--------------------------------task methods-------------------------------------

    private void editTour() {
        EditForewordActivity view = getView();
        if (view != null) {
            String foreword = view.getForewordText();
            // The limit applies to the trimmed text, so 1500 characters wrapped in spaces still
            // pass.
            if (foreword != null && foreword.trim().length() > 1500) {
                view.showError();
                return;
            }

            tour.foreword = foreword.trim();
            TourSyncController.INSTANCE.updateTour(tour);
            // The tour is updated in local storage before its upload is started.
            TourSyncController.INSTANCE.upload(view, tour.getID(), false);

            view.hideKeyboard();
            Intent i = view.getIntent();
            i.putExtra("tour", tour);
            view.setResult(Activity.RESULT_OK, i);
            view.finish();
        }
    }
}
