/*
 * Lists users who can be invited to a tour: first the suggested members for the tour id in the
 * intent, then nickname search results. The current members come in through TeamMemberManager and
 * are copied into curMembers. Each row's button depends on that user's role there. Requests go
 * through TeamModel. Its replies arrive in onHandleData or onHandleErrMsg by command, which point
 * users at the model's matching list and hide the loading overlay. Inviting only adds a role 4
 * member to the local list. Leaving puts the list back into TeamMemberManager and reports
 * RESULT_OK only if someone was invited.
 */
package com.dallarel.app.module.tour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.TeamModel;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.display.viewholder.ViewHolder_Data;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4SearchBarLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *   请求旅途建议的团队成员；搜索用户并邀请
 */
public class AddTeamMemberForNewTour extends AndroidDallarelActivity implements V4SearchBarLayout.SearchBarCallback {

    public static String ARG_TOURID = "tourid";     // tourid 参数的 key

    V4SearchBarLayout searchBar;
    TornerexListView listview;
    TeamModel teamModel;        // 请求团队成员;
    MyAdapter adapter;
    AutoMoreListViewHolder mMoreHolder;
    View rlProgress;
    String from = "";
    /**
     * Rows shown by the adapter: one of the model's lists, swapped by onHandleData and
     * onSearchBarCancel, or null before the first reply.
     */
    List<SimpleUser> users;
    ArrayList<TeamMember> curMembers;   // 进入此界面时，已经存在的成员

    static final String strInvite = "邀请";
    static final String strInvited = "已邀请";
    String keyWord;
    /**
     * ARGB colours for the text of the invite and invited buttons.
     */
    private int COLOR_TEXT_BLUE = 0xff2fb3f8;
    private int COLOR_TEXT_GRAY = 0xffc7c7c7;
    private long paraTourId = 0;            // 外部传来的游记id
    /**
     * Kept across recreation through the saved state; it decides the result code on leaving.
     */
    private boolean hasInvited = false;     // 是否已经有邀请了？

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_team_member);
        readParamFromPreActivity();
        if (savedInstanceState != null) {
            hasInvited = savedInstanceState.getBoolean("hasInvited", false);
        }
        initData();
        initSubViews();
        requestTeamMembers();   // 开始请求数据
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The members were cleared from TeamMemberManager on entry, so they are put back here, and
        // a recreated screen reads them again in readParamFromPreActivity.
        TeamMemberManager.setCurrentMembers(curMembers.toArray(new TeamMember[curMembers.size()]));
        outState.putBoolean("hasInvited", hasInvited);
    }

    void initData() {
        teamModel = new TeamModel(reqHandler, 20);
        // Type 0 goes with the suggested-members list and type 1 with search results; onHandleData
        // switches it to match each reply before reading getUIData.
        teamModel.setModelType(0);
    }

    // 从上一个页面读取参数
    void readParamFromPreActivity() {
        // Members are handed over through TeamMemberManager. Clearing it right away makes this
        // screen the only holder until onSaveInstanceState or saveMembersAndFinish puts the list back.
        TeamMember[] paraTeamMembers = TeamMemberManager.getCurrentMembers();
        TeamMemberManager.setCurrentMembers(null);
        curMembers = new ArrayList<TeamMember>();
        if (paraTeamMembers != null) {
            // Copied into a growable list because invites are appended to it.
            for(TeamMember m : paraTeamMembers) {
                curMembers.add(m);
            }
        }
        Intent intent = getIntent();
        if(intent != null) {
            paraTourId = intent.getLongExtra(ARG_TOURID, 0);
        }
    }

    void initSubViews() {
        searchBar = (V4SearchBarLayout) findViewById(R.id.add_team_member_searchbar);
        searchBar.setStyle(1);
        listview = (TornerexListView) findViewById(R.id.add_team_member_listview);
        mMoreHolder = AutoMoreListViewHolder.generate(listview);
        mMoreHolder.setDataSource(teamModel);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

        // 进度条，拦截点击
        rlProgress = findViewById(R.id.loading_wrapper);
        // The empty listener makes the overlay clickable, so taps on it stop there instead of
        // reaching the list underneath.
        rlProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchBar.setCallback(this);
        searchBar.setSearchHint("搜索好友");
    }

    private void searchUser(String key) {
        // A null or blank keyword only shows a hint: no request is sent and the overlay stays
        // hidden.
        if (key == null || key.trim().equals("")) {
            ToastUtil.toastMsg("请输入昵称哦");
        } else {
            doSearchRequest(key);
        }
    }

    // 发起第一次team member的请求
    void requestTeamMembers() {
        freezeUIWhenRequest();
        teamModel.getHintTeamMembers(paraTourId);
    }

    // 保存结果，并且退出
    void saveMembersAndFinish() {
        TeamMemberManager.setCurrentMembers(curMembers.toArray(new TeamMember[curMembers.size()]));
        // The member list is stored either way; RESULT_OK only if at least one invite happened
        // here (or in a restored instance), RESULT_CANCELED otherwise.
        setResult(this.hasInvited == true ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();        // 结束掉
    }

    // 搜索user by nick name
    void searchMembersByNickname() {
        if (searchBar != null) {
            String keyword = searchBar.getSearchKeyword();
            doSearchRequest(keyword);
        }
    }

    void doSearchRequest(final String keyword) {
        freezeUIWhenRequest();
        teamModel.searchUser(0L, keyword);
    }

    void freezeUIWhenRequest() {
        rlProgress.setVisibility(View.VISIBLE);
    }

    void freeUIAfterRequest() {
        rlProgress.setVisibility(View.INVISIBLE);
    }

    void toastErr(int err_code) {
        ToastUtil.toastErr(this, err_code, null);
    }

    // 刷新显示
    void showResultOnListView() {
        adapter.notifyDataSetChanged();
        // Also ends the load-more state of mMoreHolder after each reply.
        mMoreHolder.loadFinish();
    }


    ////////////////////////////////// member logic /////////////////////////////////

    // 给某人发出邀请，并且把它加入到我的current组
    private void inviteTeamMember(SimpleUser user) {
        TeamMember tm = new TeamMember();
        // Role 4 is one of the roles rows show as invited, so rebinding this user's row keeps the
        // gray button; the member only goes into the local list.
        tm.setTeamMemberFromSimpleUser(user, 4);
        curMembers.add(tm);
        hasInvited = true;
    }

    // 查找该user的当前role
    private int getRoleForSimpleUser(SimpleUser user) {
        // Role of the first member with the same userid, or 0 when none matches or either input is
        // null; 0 leads to the invite button.
        int role = 0;
        if( user != null && curMembers != null) {
            for (TeamMember m : curMembers) {
                if (user.userid == m.userid) {
                    role = m.role;
                    break;
                }
            }
        }
        return role;
    }


    ////////////////////////////////// search logic /////////////////////////////////
    @Override
    public void onBackPressed() {
        saveMembersAndFinish();
    }

    @Override
    public void onHandleData(int cmd) {
        switch (cmd) {
            case ReqCommand.REQ_SEARCH_FANS:                 // 搜索用户
                teamModel.setModelType(1);
                // The type is switched before getUIData so users points at the list that matches
                // this reply.
                users = teamModel.getUIData();
                if (users == null || users.size() == 0) {
                    ToastUtil.toastMsg("没有搜索到相关用户。");
                }
                break;
            case ReqCommand.REQ_MORE_SEARCH_FANS:                 // 搜索更多
                teamModel.setModelType(1);
                users = teamModel.getUIData();
                break;

            case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS:
            case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE:
                teamModel.setModelType(0);
                users = teamModel.getUIData();
                break;
        }

        // Runs for every command, including ones not listed, so each reply redraws the list and
        // hides the overlay.
        showResultOnListView();
        freeUIAfterRequest();
    }

    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        switch (cmd) {
            case ReqCommand.REQ_MORE_SEARCH_FANS:
            case ReqCommand.REQ_GET_HINT_TEAM_MEMBERS_MORE:
                // A failed load-more only marks the footer as failed; users is left as it was.
                mMoreHolder.loadFailed();
                break;

            case ReqCommand.REQ_ADD_MEMBERS:
                freeUIAfterRequest();
                break;

            default:
                freeUIAfterRequest();
                break;
        }
        super.onHandleErrMsg(cmd, errCode, errMsg);
    }

    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    @Override
    public void onSearchBarSearchClick(String keyword) {
        this.searchUser(keyword);
    }

    @Override
    public void onSearchBarCancel() {
        // Cancelling search restores the model's default users and type 0, so the type again
        // matches the list on screen.
        users = teamModel.getDefUsrs();
        teamModel.setModelType(0);   // 这里很重要
        showResultOnListView();
        freeUIAfterRequest();
    }

    @Override
    public void onSearchBarEditFocus() {
    }

    @Override
    public void onSearchBarClearText() {
        // Only redraws: users still holds the last results until a new reply or a cancel.
        adapter.notifyDataSetChanged();
    }

    //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// MyAdapter /////////////////////////////////

    class MyAdapter extends RecyclerView.Adapter<MyHolder> {
        @Override
        public int getItemCount() {
            return users == null ? 0 : users.size();
        }

        private SimpleUser getItem(int position) {
            if(users != null && position < users.size()) {
                return users.get(position);
            } else {
                return null;
            }
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_add_member_for_newtour,
                    parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            holder.setData(getItem(position));
        }
    }

    private class MyHolder extends ViewHolder_Data<SimpleUser> {
        public MyHolder(View view) {
            super(view);
            action = (Button) view.findViewById(R.id.cell_add_member_action);
            avatar = (AvatarView) view.findViewById(R.id.cell_add_member_avatar);
            nickname = (TextView) view.findViewById(R.id.cell_add_member_nickname);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData() is read at click time, so a recycled holder opens the profile of
                    // the user it is bound to now.
                    ModuleFactory.getInstance().startProfileActivity(
                    v.getContext(), getData().userid);
                }
            });
        }

        Button action;
        AvatarView avatar;
        TextView nickname;

        // 读数据，显示三个控件的内容！
        @Override
        protected void onDataChange(final SimpleUser data, SimpleUser oldData) {
            avatar.setAvatar(data);
            nickname.setText(data.nickname);
            nickname.setTextColor(Color.BLACK);

            int badge = data.badge;

            // Holders are recycled, so the button's listener, background and visibility are reset
            // before the role sets them again.
            action.setOnClickListener(null);
            action.setBackgroundResource(0);
            action.setVisibility(View.GONE);

            int role = getRoleForSimpleUser(data);
           
            switch (role) {
                // Role 1 leaves the button hidden.
                case 1:
                    break;
                case 2:
                // Roles 2 and 4 show a gray invited button with no click listener.
                case 4: {
                    action.setVisibility(View.VISIBLE);
                    action.setText(strInvited);
                    action.setBackgroundResource(R.drawable.button_gray_2px);
                    action.setTextColor(COLOR_TEXT_GRAY);
                    break;
                }
                default: {
                    action.setVisibility(View.VISIBLE);
                    action.setText(strInvite);
                    action.setBackgroundResource(R.drawable.button_blue_2px);
                    action.setTextColor(COLOR_TEXT_BLUE);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v instanceof Button) {
                                // The limit counts everyone in curMembers, existing and invited.
                                // Example: with 19 members one more invite is accepted, and then a
                                // click on any other row only shows the error.
                                if( curMembers.size() >= 20) {
                                    ToastUtil.toastBarError("已经到达游记成员上限20人了哦，不能再邀请了！", null);
                                } else {
                                    ((Button) v).setText(strInvited);
                                    ((Button) v).setVisibility(View.VISIBLE);
                                    ((Button) v).setText(strInvited);
                                    ((Button) v).setBackgroundResource(R.drawable.button_gray_2px);
                                    ((Button) v).setTextColor(COLOR_TEXT_GRAY);
                                    ((Button) v).setOnClickListener(null);      // disable click 
                                    // The button is switched by hand because the list is not
                                    // redrawn here; a later bind gives the same look since the
                                    // user now has role 4.
                                    inviteTeamMember(data);
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }
    }
}
