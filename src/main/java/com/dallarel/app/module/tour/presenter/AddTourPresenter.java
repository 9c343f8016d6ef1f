/*
 * Creates a new tour from the add-tour form and routes the user onward. onConfirmButtonClicked
 * checks the title and builds a Tour. The tour has the current account as owner and sole leader,
 * today's start date, zero days and photos, and the chosen privacy. It is stored through
 * TourSyncController, its upload starts, and a local-insert broadcast is sent. The upload outcome
 * comes back through onInterrupt or onTourEnd, matched against the tour just created. Both call
 * next, which returns the tour to the caller when opened from "addRecord" and otherwise opens the
 * tour; either way the screen finishes. The from, tag and tour fields are inherited from
 * OperateTourPresenter.
 */
package com.dallarel.app.module.tour.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.tour.view.AddTourActivity;
import com.dallarel.app.module.tour.view.OperateTourActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.util.date.DateUtil;
import com.tornerex.lib.util.resource.ColorUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.Date;

public class AddTourPresenter extends OperateTourPresenter implements AddTourActivity.Callback, OperateTourPresenter.IAddTour {
    @Override
    public boolean isAdd() {
        return true;
    }

    @Override
    public void readIntentParams() {
        OperateTourActivity view = getView();
        if (view != null) {
            from = view.getIntent().getStringExtra("from");
        }
    }

    @Override
    public void setViews() {
        OperateTourActivity view = getView();
        if (view != null) {
            // New tours start public: getTourPrivacy() false later becomes isPrivate "0".
            view.setTourPrivacy(false);
        }
    }

    @Override
    public void registerReceiver() {
        OperateTourActivity view = getView();
        // Receivers are registered only when the view is an AddTourActivity.
        if (view != null && view instanceof AddTourActivity) {
            ((AddTourActivity) view).registerCreateTourReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        OperateTourActivity view = getView();
        if (view != null && view instanceof AddTourActivity) {
            ((AddTourActivity) view).unregisterCreateTourReceiver();
        }
    }

    @Override
    public void onConfirmButtonClicked() {
        OperateTourActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
            createTour();
        }
    }

    @Override
    public void onOperateActivityResult(int requestCode, int resultCode, Intent data) {
        OperateTourActivity view = getView();
        if (view != null) {
            // 1430: select tour tag
            if (resultCode == Activity.RESULT_OK) {
                // Both branches act the same. Request 1430 always processes the tag result,
                // whatever the result code. Any other request returns the tour with RESULT_OK.
                if (requestCode == 1430) {
                    processSelectTag(data);
                } else {
                    backToOK();
                }
            } else {
                if (requestCode == 1430) {
                    processSelectTag(data);
                } else {
                    backToOK();
                }
            }
        }
    }

    @Override
    public void onInterrupt(ID_Tour tourId) {
        // Events for other tours, or a null id, are ignored.
        if (tourId != null && tourId.sameAs(tour.getID())) {
            // An interrupted upload still moves on, using the locally built tour.
            next(false);
        }
    }

    @Override
    public void onTourEnd(ID_Tour tourId) {
        if (tourId != null && tourId.sameAs(tour.getID())) {
            next(true);
        }
    }


    //--------------------------------tour methods-------------------------------------

    private void createTour() {
        OperateTourActivity view = getView();
        if (view != null) {
            String title = view.getEtTour();
            int cost = 0;
            try{
                // A cost that does not parse leaves cost at 0. For example, "12a" fails to parse
                // but is not empty, so the average expense is set to 0.
                cost = Integer.parseInt(view.getEtCost());
            } catch (Exception e) {
            }

            // 1.check title
            if (title == null || title.trim().equals("")) {
                // A blank title stops creation, shows an error bar and puts focus and the keyboard
                // back on the title field.
                ToastUtil.toastBarError(ClientErr.getClientErr(ClientErr.ERROR_CREATE_TRIP_NO_TITLE), null);
                view.requestEtTourFocus();
                view.showKeyboard();
                return;
            }

            // 2.generate tour
            Tour currentTour = new Tour();
            currentTour.title = title; // 游记标题
            currentTour.setOwner(AccountConfig.createAOwner());
            currentTour.setMembers(createDefTeamMember());

            // '#' is removed and then each pair of spaces becomes one in a single pass. "#a  #b"
            // becomes "a b", but three spaces still leave two.
            currentTour.tags = tag.replace("#", "").replace("  ", " "); //标签
            currentTour.days = "0";  // 天数，默认是 0
            currentTour.cntP = "0";  // 照片数量，默认是 0

            if (!TextUtils.isEmpty(view.getEtCost())) {
                currentTour.setAvgExpense(cost);
            }

            currentTour.pcolor = ColorUtil.getColor(R.color.v416_bg_blue_trip_cover);
            currentTour.startdate = DateUtil.DF_SIMPLE_Y_M_D.format(new Date());
            currentTour.timestamp = StringUtil.getStringOfDate(new Date());
            currentTour.isPrivate = view.getTourPrivacy() ? "1" : "0"; // 游记隐私 0/1 表示公开/隐私
            // The tour is stored in the shared field before the upload starts, so the upload
            // callbacks can match its id.
            tour = currentTour;

            // 3.show dialog
            view.showDialog("正在创建游记 \"" + title + "\" ...");

            // 4.create tour
            TourSyncController.INSTANCE.insertTour(currentTour);
            // The upload result is reported asynchronously through onInterrupt and onTourEnd, not
            // returned here.
            TourSyncController.INSTANCE.upload(view, currentTour.getID(), false);

            // 5.notify list
            notifyTourInsertedLocally(currentTour);
        }
    }

    private void next(boolean isUploadSuccess) {
        OperateTourActivity view = getView();
        if (view != null) {
            if (isUploadSuccess) {
                // After a successful upload, the synced header is reloaded by id and UUID. If no
                // row is found, the local tour is kept.
                Tour currentTour = TourDBOperatorManager.INSTANCE.retrieveSyncTourHeadForTourId(
                        tour.getID().getId(), tour.getID().getUUID());
                if (currentTour != null) {
                    tour = currentTour;
                }
            }

            // Callers that opened this screen from "addRecord" get the tour back as "arg_tour"
            // instead of being sent to the tour view.
            if ("addRecord".equals(from)) {
                Intent intent = new Intent();
                intent.putExtra("arg_tour", tour);
                view.setResult(Activity.RESULT_OK, intent);
                view.finish();
            } else {
                InvokeUtil.viewTour(view, tour.getID());
                view.finish();
            }
        }
    }

    private TeamMember[] createDefTeamMember() {
        // The new tour's only member is the current account, set as team leader.
        TeamMember[]  curMembers = new TeamMember[1];
        curMembers[0] = new TeamMember();
        curMembers[0].setTeamLeader(AccountConfig.createAOwner());
        return  curMembers;
    }

    private void notifyTourInsertedLocally(Tour tour) {
        OperateTourActivity view = getView();
        if (view != null) {
            Intent intent = new Intent();
            // Lists listening for this action receive the new tour header before its upload
            // finishes.
            intent.setAction("com.dallarel.action.insert.tour");
            intent.putExtra("tourHead", tour);
            view.sendBroadcast(intent);
        }
    }

    //------------------------------------------backToOK--------------------------------------------
    private void backToOK() {
        // Returns the current tour as "tourHead" in the launching intent with RESULT_OK, then
        // finishes.
        OperateTourActivity view = getView();
        if (view != null) {
            Intent i = view.getIntent();
            i.putExtra("tourHead", tour);
            view.setResult(Activity.RESULT_OK, i);
            view.finish();
        }
    }
}
