/*
 * Runs the team member screen for one tour. The tour and an editable flag come from the launching
 * intent; the member list is requested through TeamModel when the tour has a nonzero id, and
 * replies arrive in onHandleData or onHandleErr. The user's role decides which of the quit, accept
 * and reject buttons are shown and whether members can be added. Each of those three buttons
 * records its kind in action before sending a request, and a successful reply finishes the screen
 * with that action. Member edits are only flagged in isEdited and are saved through
 * TourSyncController on back, if the screen was opened as editable.
 */
package com.dallarel.app.module.tour.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TeamModel;
import com.dallarel.app.module.tour.TeamMemberManager;
import com.dallarel.app.module.tour.view.AddTeamMemberActivity;
import com.dallarel.app.module.tour.view.TeamMemberActivity;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.List;

public class TeamMemberPresenter extends MvpBasePresenter<TeamMemberActivity> implements IDataReceiver, ICommonConstants, TeamMemberActivity.Callback {

    /**
     * Values returned as the "action" extra by backWhenOk.
     */
    private static final int ACTION_QUIT = 1;
    private static final int ACTION_ACCEPT = 2;
    private static final int ACTION_REJECT = 3;

    /**
     * Read from the "tourHead" extra. onViewInit stops with a loading error when it or its role is
     * missing, so the setup methods it calls rely on both being set.
     */
    private Tour paraTourHead;
    private TeamModel teamModel;
    /**
     * Members passed to and returned from the add screen through TeamMemberManager.
     */
    private TeamMember[] curMembers;

    /** 行为 */
    private int action = 0;
    /**
     * Set by any removal or returned addition; together with isEditable it decides whether back
     * saves.
     */
    private boolean isEdited = false;
    private boolean isEditable = false;

    @Override
    public void onViewInit() {
        TeamMemberActivity view = getView();
        if (view != null) {
            readParams();
            if (paraTourHead == null || paraTourHead.myRole == null) {
                view.loadingError();
            } else {
                setAddMemberWidget();
                setButtonStatus();
                initModel();
                // A zero id means initModel sent no member request, so loading ends at once.
                if (paraTourHead.id != 0) {
                    view.loading();
                } else {
                    view.loadingOk();
                }
            }
        }
    }

    @Override public void onQuitButtonClicked() {
        TeamMemberActivity view = getView();
        if (view != null) {
            action = ACTION_QUIT;
            // action is set before the request so the shared reply handling knows which request
            // finished.
            teamModel.leaveTeam(paraTourHead.id);
        }
    }

    @Override public void onAcceptButtonClicked() {
        TeamMemberActivity view = getView();
        if (view != null) {
            action = ACTION_ACCEPT;
            // Accepting and rejecting use the same request, passing the current user's id as a
            // string and a true or false flag.
            teamModel.processInviteRequest(paraTourHead.id, String.valueOf(AccountConfig.getUserIdForLong()), true);
        }
    }

    @Override public void onRejectButtonClicked() {
        TeamMemberActivity view = getView();
        if (view != null) {
            action = ACTION_REJECT;
            teamModel.processInviteRequest(paraTourHead.id, String.valueOf(AccountConfig.getUserIdForLong()), false);
        }
    }

    @Override public void onRetryLoading() {
        TeamMemberActivity view = getView();
        // teamModel is null when init stopped on a missing tour or role, so a retry does nothing
        // in that case.
        if (view != null && teamModel != null) {
            teamModel.getTeamMembers(paraTourHead.id);
            view.loading();
        }
    }

    @Override public void onAddMember() {
        TeamMemberActivity view = getView();
        if (view != null) {
            Intent intent = new Intent(view, AddTeamMemberActivity.class);
            // The current list goes to AddTeamMemberActivity through TeamMemberManager's static
            // slot, and that screen is opened with request code 1429.
            curMembers = view.getTeamMember();
            TeamMemberManager.setCurrentMembers(curMembers);
            view.startActivityForResult(intent, 1429);
        }
    }

    /**
     * Only flags the change; the left count is not used here.
     */
    @Override public void onRemoveMember(int left) {
        isEdited = true;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TeamMemberActivity view = getView();
        if (view != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 1429) {
                // Members come back through the same static slot, which is then cleared. Non-OK
                // results leave the shown list as it was.
                curMembers = TeamMemberManager.getCurrentMembers();
                TeamMemberManager.setCurrentMembers(null);
                view.setTeamMember(curMembers);
                isEdited = true;
            }
        }
    }

    @Override public void onBackButtonClicked() {
        TeamMemberActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
            // Saving requires both an editable screen and an actual change. In that case the tour
            // gets the view's members, is updated and uploaded, and is returned as "tour" with OK;
            // otherwise back returns CANCELED without saving.
            if (isEditable && isEdited) {
                Intent i = view.getIntent();
                paraTourHead.setMembers(view.getTeamMember());
                TourSyncController.INSTANCE.updateTour(paraTourHead);
                TourSyncController.INSTANCE.upload(view, paraTourHead.getID(), false);
                i.putExtra("tour", paraTourHead);
                view.setResult(Activity.RESULT_OK, i);
                view.finish();
            } else {
                Intent i = view.getIntent();
                view.setResult(Activity.RESULT_CANCELED, i);
                view.finish();
            }
        }
    }

    @Override public void onHandleData(AbstractProxyId id) {
        TeamMemberActivity view = getView();
        if (view != null) {
            switch (id.getCmd()) {
                case ReqCommand.REQ_GET_TEAM_MEMBERS:
                    // Each SimpleUser becomes a TeamMember using that user's role. A null list
                    // keeps the shown members but still ends loading.
                    List<SimpleUser> u = teamModel.getUIData();
                    if (u != null) {
                        int len = u.size();
                        TeamMember[] members = new TeamMember[len];
                        for (int i = 0; i < len; i++) {
                            members[i] = new TeamMember();
                            members[i].setTeamMemberFromSimpleUser(u.get(i), u.get(i).role );
                        }
                        view.setTeamMember(members);
                    }
                    view.loadingOk();
                    break;
                case ReqCommand.REQ_LEAVE_TEAM:
                // Quit, accept and reject all finish through backWhenOk, using the action stored
                // when the button was pressed.
                case ReqCommand.REQ_PROCESS_INVITE_REQUEST:
                    backWhenOk(action);
                    break;


            }
        }

    }

    @Override public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        TeamMemberActivity view = getView();
        if (view != null) {
            // Only a failed member list moves the screen to its error state; every error also
            // shows a toast.
            switch (id.getCmd()) {
                case ReqCommand.REQ_GET_TEAM_MEMBERS:
                    view.loadingError();
                    break;
            }
            ToastUtil.toastError(view, errCode, errMsg);
        }
    }

    @Override public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    private void readParams() {
        TeamMemberActivity view = getView();
        if (view != null) {
            Intent i = view.getIntent();
            paraTourHead = (Tour) i.getParcelableExtra("tourHead");
            // isEdit defaults to false, which makes the screen read-only for member changes.
            isEditable = i.getBooleanExtra("isEdit", false);
        }
    }

    private void setAddMemberWidget() {
        TeamMemberActivity view = getView();
        if (view != null) {
            view.setAddMemberWidgetCallback(isEditable);
            // Adding is enabled only on an editable screen and only when the role is "1".
            view.setAddMemberWidgetEditable(isEditable && paraTourHead.myRole.equals("1"));
        }
    }

    private void setButtonStatus() {
        TeamMemberActivity view = getView();
        if (view != null) {
            // Role "2" shows only quit, role "4" shows accept and reject, and any other role hides
            // all three.
            if (paraTourHead.myRole.equals("2")) {
                view.setQuitButtonVisible(true);
                view.setAcceptButtonVisible(false);
                view.setRejectButtonVisible(false);
            } else if (paraTourHead.myRole.equals("4")) {
                view.setQuitButtonVisible(false);
                view.setAcceptButtonVisible(true);
                view.setRejectButtonVisible(true);
            } else {
                
                view.setQuitButtonVisible(false);
                view.setAcceptButtonVisible(false);
                view.setRejectButtonVisible(false);
            }
        }
    }

    private void initModel() {
        RequestHandler mRequestHandler = new RequestHandler(this);
        // Requests from teamModel reply to this presenter through the RequestHandler.
        teamModel = new TeamModel(mRequestHandler, 100);
        if (paraTourHead.id != 0) {
            teamModel.getTeamMembers(paraTourHead.id);
        }
    }

    /**
     * Returns OK with action and refresh set. The leave extra is added only for ACTION_QUIT, so
     * callers can tell quitting apart from answering an invite.
     */
    private void backWhenOk(int action) {
        TeamMemberActivity view = getView();
        if (view != null) {
            view.hideKeyboard();
            Intent i = view.getIntent();
            i.putExtra("action", action);
            if (action == ACTION_QUIT) {
                i.putExtra("leave", true);
            }
            i.putExtra("refresh", true);
            view.setResult(Activity.RESULT_OK, i);
            view.finish();
        }
    }

}
