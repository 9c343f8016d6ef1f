/*
 * Drives the screen for inviting users onto a tour's team. On view init it takes the member array
 * left in TeamMemberManager, clears that slot, and copies the members into curMembers. It also
 * reads the tour id and creates a TeamModel that starts loading suggested members. Search and hint
 * replies arrive through IDataReceiver and replace users. Each invite appends a new TeamMember to
 * curMembers. On back the list is written back to TeamMemberManager, and the result is RESULT_OK
 * only if at least one invite happened. onViewInit must run before any other callback, because
 * teamModel and curMembers stay null until then.
 */
package com.dallarel.app.module.tour.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TeamModel;
import com.dallarel.app.module.tour.TeamMemberManager;
import com.dallarel.app.module.tour.view.AddTeamMemberActivity;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.framework.ICommonConstants;
import com.dallarel.util.ToastUtil;
import com.tornerex.lib.framework.mvp.presenter.MvpBasePresenter;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.util.ArrayList;
import java.util.List;

public class AddTeamMemberPresenter extends MvpBasePresenter<AddTeamMemberActivity> implements IDataReceiver,
                                                                                               ICommonConstants,
                                                                                               AddTeamMemberActivity.Callback {


    /**
     * The users currently on screen. Each reply replaces the list, and so does cancelling a
     * search, which restores the model's default users.
     */
    private List<SimpleUser>  users;
    /**
     * Members passed in on entry plus everyone invited here. The list is null until readParams
     * runs.
     */
    private ArrayList<TeamMember>  curMembers;

    private TeamModel    teamModel;

    private long         paraTourId  = 0;

    /**
     * Chooses the result code on back. It is saved and restored so that it survives recreation.
     */
    private boolean      hasInvited  = false;


    //--------------------------------Callback-------------------------------------


    @Override
    public void onViewInit() {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            // readParams must run before initModel, because the initial hint request uses
            // paraTourId.
            readParams(); //init paraTourId, curMembers
            initModel(); //init teamModel
            view.initMoreHolder(teamModel); //set teamModel to more holder
        }
    }

    @Override
    public void onSearchBarSearchClick (String keyword) {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            // A null, empty or whitespace-only keyword shows a warning and sends no request.
            if (keyword == null || keyword.trim().equals("")) {
                view.showToast(view.getString(R.string.warning_nickname_is_empty));
                return;
            }

            view.setProgressVisible(true); //the progress bar will disappear when data return
            teamModel.setModelType(1); //hints that come after this no longer replace the list
            teamModel.searchUser(0, keyword); //startLoad, get search data
        }
    }


    @Override
    public void onSearchBarCancel() {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            // Cancel needs no request: it shows the model's default users, returns the model to
            // type 0 and stops any loading state.
            users = teamModel.getDefUsrs(); //get default data

            teamModel.setModelType(0);
            view.setData(users, curMembers);
            view.loadFinished();
            view.setProgressVisible(false);
        }
    }

    @Override
    public void onSearchBarEditFocus() {
    }

    @Override
    public void onSearchBarClearText() {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            view.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackButtonClicked() {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            // The array is sized to the list, so the caller gets exactly the current members,
            // newly invited ones included.
            TeamMemberManager.setCurrentMembers(curMembers.toArray(new TeamMember[curMembers.size()]));
            view.setResult(hasInvited ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            view.finish();
        }
    }

    @Override
    public void onInviteButtonClicked (SimpleUser user) {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            TeamMember tm = new TeamMember();
            // There is no duplicate check, so inviting the same user twice appends two entries.
            tm.setTeamMemberFromSimpleUser(user, 4);
            curMembers.add(tm);
            hasInvited = true;
            view.setData(users, curMembers);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A screen made again (e.g. on rotation) reads its members from TeamMemberManager, as on
        // the way in, so the list is put back there.
        TeamMemberManager.setCurrentMembers(curMembers.toArray(new TeamMember[curMembers.size()]));
        // Only the flag goes into the Bundle; the member list itself travels through
        // TeamMemberManager.
        outState.putBoolean("hasInvited", hasInvited);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // If the Bundle has no flag, it is treated as no invite made.
        hasInvited = savedInstanceState.getBoolean("hasInvited", false);
    }


    @Override
    public void onPreHandleData(AbstractProxyId id, int errCode, String errMsg) {
    }

    @Override
    public void onHandleData(AbstractProxyId id) {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            // Search commands 2026 and 2027 switch the model to type 1; 3002/3016 leave its type (0,
            // or 1 when a search was asked before the hints came). For every command, including
            // unknown ones, the view is then refreshed and progress hidden.
            switch (id.getCmd()) {
            case ReqCommand.REQ_SEARCH_FANS: {
                teamModel.setModelType(1);

                // A first search page that is null or empty shows "user not found", but the view
                // is still refreshed below with that result.
                users = teamModel.getUIData();
                if (users== null || users.size() == 0) {
                    view.showToast(view.getString(R.string.warning_user_not_found));
                }

            } break;
            case ReqCommand.REQ_MORE_SEARCH_FANS: {
                teamModel.setModelType(1);

                users = teamModel.getUIData();
            } break;
            case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS:
            case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE: {
                users = teamModel.getUIData();
            } break;
            default: break;
            }

            view.setData(users, curMembers);
            view.loadFinished();
            view.setProgressVisible(false);
        }
    }

    @Override
    public void onHandleErr(AbstractProxyId id, int errCode, String errMsg) {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            // Failed "more" pages mark the load-more footer as failed. Every other error only
            // hides the progress bar. Every error is toasted afterwards.
            switch (id.getCmd()) {
            case ReqCommand.REQ_MORE_SEARCH_FANS:
            case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE: {
                view.loadFailed();
            } break;
            case ReqCommand.REQ_ADD_MEMBERS: {
                view.setProgressVisible(false);
            } break;
            default: {
                view.setProgressVisible(false);
            }
            }

            ToastUtil.toastError(view, errCode, errMsg);
        }
    }

    //--------------------------------init methods-------------------------------------

    private void readParams() {
        AddTeamMemberActivity view = getView();
        if (view != null) {
            TeamMember[] paraTeamMembers = TeamMemberManager.getCurrentMembers();
            // The slot is cleared right after reading, so the array is consumed once and the next
            // reader sees null until someone writes it again.
            TeamMemberManager.setCurrentMembers(null);
            curMembers = new ArrayList<TeamMember>();
            if (paraTeamMembers != null) {
                for (TeamMember m : paraTeamMembers) {
                    curMembers.add(m);
                }
            }

            Intent intent = view.getIntent();
            if (intent != null) {
                //get tour id
                paraTourId = intent.getLongExtra(AddTeamMemberActivity.ARG_TOURID, 0);
            }
        }
    }

    private void initModel() {
        RequestHandler reqHandler = new RequestHandler(this);
        // The handler routes replies to this presenter's onHandleData and onHandleErr.
        teamModel = new TeamModel(reqHandler, 20);
        teamModel.setModelType(0);
        teamModel.getHintTeamMembers(paraTourId); //startLoad
    }
}
