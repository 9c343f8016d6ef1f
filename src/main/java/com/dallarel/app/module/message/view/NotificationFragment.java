/*
 * Notifications tab of the message center, built on MessageBaseFragment the same way as the
 * messages tab. It adds one header row linking to the trip invitations, and that row's label shows
 * teamNewsNumber. The count is stored in a field, so showTeamNewsNumber works both before and
 * after the row exists. A refresh starts as soon as the view is initialized.
 */
package com.dallarel.app.module.message.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallarel.app.module.message.presenter.NotificationFragmentPresenter;
import com.dallarel.widget.List.TornerexListView;

/**
 * Notifications tab of the message center. Above the notifications it links to the trip
 * invitations, with their unread count. A long press deletes a notification.
 */
public class NotificationFragment extends MessageBaseFragment<NotificationFragmentPresenter> {

    /**
     * Null until onListCreated adds the header; until then showTeamNewsNumber only stores the
     * count.
     */
    private TextView teamEntry;
    private int teamNewsNumber = 0;

    @Override
    protected NotificationFragmentPresenter createPresenter() {
        return new NotificationFragmentPresenter();
    }

    @Override
    protected void onListCreated(TornerexListView listView) {
        teamEntry = addHeaderEntry(listView, teamText(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TripInvitationListActivity.class));
            }
        });
    }

    @Override
    protected void onViewInitialized(Callback callback) {
        callback.onRefresh();
    }

    @Override
    protected boolean isLongClickDeleteEnable() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return "没有通知";
    }

    /**
     * The unread trip-invitation count, shown on the invitations entry.
     */
    public void showTeamNewsNumber(int num) {
        teamNewsNumber = num;
        if (teamEntry != null) {
            teamEntry.setText(teamText());
        }
    }

    private String teamText() {
        // A count of 2 gives "团队邀请 (2)", while zero or less gives the bare label.
        return teamNewsNumber > 0 ? "团队邀请 (" + teamNewsNumber + ")" : "团队邀请";
    }
}
