/*
 * Screen for searching users and inviting them into a tour team. The search bar, back key, state
 * saving and invite taps are all forwarded to the presenter, which must implement the Callback
 * interface because every call casts it. The presenter answers through setData,
 * notifyDataSetChanged, setProgressVisible and the load-more methods. Each row shows an avatar
 * that opens the user's profile and an action button whose look depends on that user's role in the
 * current member list.
 */
package com.dallarel.app.module.tour.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.tour.presenter.AddTeamMemberPresenter;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4SearchBarLayout;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

import java.util.ArrayList;
import java.util.List;

public class AddTeamMemberActivity extends TornerexMvpBaseActivity implements V4SearchBarLayout.SearchBarCallback {

    public static String ARG_TOURID = "tourid";

    private View rlProgress;

    private TornerexListView listview;
    private V4SearchBarLayout searchBar;
    private MyAdapter adapter;

    private AutoMoreListViewHolder mMoreHolder;

    @Override
    protected MvpPresenter createPresenter() {
        return new AddTeamMemberPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_team_member);
        initViews();
        setViews();
    }

    private void initViews() {
        searchBar = (V4SearchBarLayout) findViewById(R.id.add_team_member_searchbar);
        listview = (TornerexListView) findViewById(R.id.add_team_member_listview);
        rlProgress = findViewById(R.id.loading_wrapper);
    }

    /**
     * The adapter is attached before onViewInit, so data the presenter pushes during init already
     * has an adapter to land in.
     */
    private void setViews() {
        searchBar.setStyle(1);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        searchBar.setSearchHint(getString(R.string.hint_search_add_team_member));
        searchBar.setCallback(this);
        ((Callback)presenter).onViewInit();
    }

    @Override
    public void onSearchBarSearchClick(String keyword) {
        ((Callback)presenter).onSearchBarSearchClick(keyword);
    }

    @Override
    public void onSearchBarCancel() {
        ((Callback)presenter).onSearchBarCancel();
    }

    @Override
    public void onSearchBarEditFocus() {
        ((Callback)presenter).onSearchBarEditFocus();
    }

    @Override
    public void onSearchBarClearText() {
        ((Callback)presenter).onSearchBarClearText();
    }

    /**
     * super is not called here, so whether and how the screen closes is left entirely to the
     * presenter.
     */
    @Override
    public void onBackPressed() {
        ((Callback)presenter).onBackButtonClicked();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((Callback)presenter).onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ((Callback)presenter).onRestoreInstanceState(savedInstanceState);
    }

    public interface Callback {
        void onSearchBarSearchClick(String keyword);
        void onSearchBarCancel();
        void onSearchBarEditFocus();
        void onSearchBarClearText();
        void onBackButtonClicked();
        void onViewInit();
        void onInviteButtonClicked(SimpleUser user);
        void onSaveInstanceState(Bundle outState);
        void onRestoreInstanceState(Bundle savedInstanceState);
    }

    /**
     * Must run before loadFailed or loadFinished, since both use mMoreHolder, which is only
     * assigned here.
     */
    public void initMoreHolder(IListDataSource dataSource) {
        mMoreHolder = AutoMoreListViewHolder.generate(listview);
        mMoreHolder.setDataSource(dataSource);
    }

    public void showToast(String s) {
        ToastUtil.toastMsg(s);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setData(List<SimpleUser> users, ArrayList<TeamMember> curMembers) {
        adapter.setUsers(users, curMembers);
    }

    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the hidden loading wrapper still takes up its layout
        // space.
        rlProgress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void loadFailed() {
        mMoreHolder.loadFailed();
    }

    public void loadFinished() {
        mMoreHolder.loadFinish();
    }

    /**
     * Row holder for one user: an avatar, a nickname and an invite button whose state is rebuilt
     * on every bind.
     */
    private class MyHolder extends ViewHolder_Data<SimpleUser> {

        Button action;
        AvatarView avatar;
        TextView nickname;

        public MyHolder(View view) {
            super(view);
            action = (Button) view.findViewById(R.id.cell_add_member_action);
            avatar = (AvatarView) view.findViewById(R.id.cell_add_member_avatar);
            nickname = (TextView) view.findViewById(R.id.cell_add_member_nickname);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user id is read through getData() at click time, so after a recycled
                    // holder is rebound the click opens the profile of the user now shown.
                    ModuleFactory.getInstance().startProfileActivity(v.getContext(), getData().userid);
                }
            });
        }

        @Override
        protected void onDataChange(SimpleUser data, SimpleUser lastData) {

        }

        /**
         * Holders are recycled, so the button's listener, background and visibility are reset
         * first; otherwise a row could keep the state of the user it showed before.
         */
        public void setHolderData(final SimpleUser user, final ArrayList<TeamMember> curMembers) {
            setData(user);
            avatar.setAvatar(user);
            nickname.setText(user.nickname);
            nickname.setTextColor(getResources().getColor(R.color.black));
            action.setOnClickListener(null);
            action.setBackgroundResource(0);
            action.setVisibility(View.GONE);
            // The role stays 0 when the user is not in curMembers; if the id appears more than
            // once, the last match wins.
            int role = 0;
            for (TeamMember inMember : curMembers) {
                if (user.userid == inMember.userid) {
                    role = inMember.role;
                }
            }
            // Role 1 leaves the button hidden, roles 2 and 4 show a grey "invited" button without
            // a listener, and any other role, 0 included, shows the blue invite button. Example: a
            // user whose role is 4 gets the grey button and tapping it does nothing.
            switch (role) {
                case 1:
                    break;
                // already in the team or already invited
                case 2:
                case 4:
                    action.setVisibility(View.VISIBLE);
                    action.setText(getString(R.string.str_invited));
                    action.setBackgroundResource(R.drawable.button_gray_2px);
                    action.setTextColor(getResources().getColor(R.color.v700_add_team_member_gray));
                    break;
                default:
                    action.setVisibility(View.VISIBLE);
                    action.setText(getString(R.string.str_invite));
                    action.setBackgroundResource(R.drawable.button_blue_2px);
                    action.setTextColor(getResources().getColor(R.color.v700_add_team_member_blue));
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(v instanceof Button) {
                                // The limit is checked against the size of curMembers at tap time.
                                // Example: with 20 members the tap only shows the error bar and
                                // the button stays unchanged.
                                if (curMembers.size() >= 20) {
                                    ToastUtil.toastBarError(getString(R.string.warning_team_member_max), null);
                                } else {
                                    ((Button) v).setText(getString(R.string.str_invited));
                                    ((Button) v).setVisibility(View.VISIBLE);
                                    ((Button) v).setBackgroundResource(R.drawable.button_gray_2px);
                                    ((Button) v).setTextColor(getResources().getColor(R.color.v700_add_team_member_gray));
                                    ((Button) v).setOnClickListener(null);
                                    ((Callback)presenter).onInviteButtonClicked(user);
                                }
                            }
                        }
                    });
                    break;
            }
        }

    }

    /**
     * Adapter over the searched users; curMembers is shared with every holder to decide each row's
     * button.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyHolder> {

        private List<SimpleUser> users;
        private ArrayList<TeamMember> curMembers;

        public MyAdapter() {
            users = new ArrayList<SimpleUser>();
            curMembers = new ArrayList<TeamMember>();
        }

        @Override
        public int getItemCount() {
            // A null users list is treated as empty.
            return users == null ? 0 : users.size();
        }

        /**
         * Returns null for a position past the end of the list instead of throwing.
         */
        private SimpleUser getItem(int position) {
            if(users != null && position < users.size()) {
                return users.get(position);
            }
            else {
                return null;
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_add_member_for_newtour, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.setHolderData(getItem(position), curMembers);
        }

        /**
         * The given lists are stored as they are, and a full change notification redraws every
         * row.
         */
        public void setUsers(List<SimpleUser> users, ArrayList<TeamMember> curMembers) {
            this.users = users;
            this.curMembers = curMembers;
            notifyDataSetChanged();
        }

    }

}
