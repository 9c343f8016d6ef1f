/*
 * Displays a user profile: a collapsing toolbar with avatar and cover image, a RecyclerView built
 * from profile data, and an options menu whose items depend on whether the profile is the viewer's
 * own. The activity acts as a passive view. Clicks, menu actions, dialog choices, back presses and
 * activity results are forwarded to the presenter through Callback. The presenter pushes state
 * back through setProfileData, reqGetUserMap, showMyMenu, showUserMenu, updateUserMenu and the
 * dialog methods. The item_* fields are filled only in onCreateOptionsMenu, so the menu methods
 * need that call to have happened first. updateMenu invalidates the menu so that
 * onPrepareOptionsMenu consults the presenter again.
 */
package com.dallarel.app.module.profile.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingAvatarView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dallarel.activity.R;
import com.dallarel.app.module.profile.adapter.ProfileRecyclerAdapter;
import com.dallarel.app.module.profile.presenter.MyProfilePresenter;
import com.dallarel.data.ProfileData416;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.PicUrlUtil;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.UmengUtil;
import com.dallarel.widget.AvatarView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

public class ProfileActivity extends TornerexMvpBaseActivity implements View.OnClickListener {
    public static final String ARG_USERID = "id";
    public static final String ARG_NICKNAME = "nickname";

    private AvatarView avatar;
    private FloatingAvatarView floatingView;
    private ImageView iv_user_cover;
    private RecyclerView rv_achieve;
    private CollapsingToolbarLayout collapsing_toolbar;

    private Toolbar toolbar;

    /**
     * Cached menu items, null until onCreateOptionsMenu looks them up.
     */
    private MenuItem item_edit;
    private MenuItem item_follow;
    private MenuItem item_primsg;
    private MenuItem item_block;
    private MenuItem item_feed;
    private MenuItem item_unfollow;
    private MenuItem item_remove_fan;
    private MenuItem item_abuse;

    /**
     * Created on the first profile data delivery; later deliveries reuse it.
     */
    private ProfileRecyclerAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v6_profile);

        initViews();
        // initViews must finish first, because setViews uses the views it finds and then tells the
        // presenter the views are ready.
        setViews();

    }

    @Override
    protected MvpPresenter createPresenter() {
        return new MyProfilePresenter();
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        iv_user_cover = (ImageView) findViewById(R.id.iv_user_cover);
        collapsing_toolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        floatingView = (FloatingAvatarView) findViewById(R.id.floatingView);
        avatar = (AvatarView) findViewById(R.id.avatar);

        rv_achieve = (RecyclerView) findViewById(R.id.rv_achieve);

    }



    public void setViews() {
        // getSupportActionBar returns the toolbar only after this call; calling it earlier would
        // yield null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        avatar.setOnClickListener(this);
        iv_user_cover.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_achieve.setLayoutManager(layoutManager);

        // Notifies the presenter last, after listeners and the layout manager are in place, so any
        // data it delivers can be shown at once.
        if(presenter != null && presenter instanceof MyProfilePresenter){
            ((Callback)presenter).onViewInit();
        }
    }


    /**
     * Requires data and data.user to be non-null. The cover URL is built from picdomain and
     * coverpic and loaded into iv_user_cover, then the list is created or refreshed.
     */
    public void setProfileData(ProfileData416 data) {
        collapsing_toolbar.setTitle(data.user.nickname);
        avatar.setAvatarForUpload(data.user);
        String bgUrl = PicUrlUtil.getProfileBg(data.picdomain, data.coverpic);
        TornerexImageLoader.getInstance().display(bgUrl, iv_user_cover);

        // The first call creates and attaches the adapter. Later calls swap in the new data and
        // redraw the whole list instead of building a new adapter.
        if (adapter == null) {
            adapter = new ProfileRecyclerAdapter(this,data);
            rv_achieve.setAdapter(adapter);
        } else {
            adapter.setProfileData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * cmd is not used; only errCode and errMsg reach the toast.
     */
    public void handleCommonError(int cmd, int errCode, String errMsg){
        ToastUtil.toastError(this, errCode, errMsg);
    }

    /**
     * true shows the follow-success hint, false the unfollow-success hint.
     */
    public void showFollowSuccess(boolean isFollow){
        ToastUtil.toastMsg(isFollow ? getResources().getString(R.string.hint_follow_success) : getResources().getString(R.string.hint_unfollow_success));
    }


    /**
     * Same create-or-refresh logic as setProfileData, but it leaves the title, avatar and cover
     * untouched.
     */
    public void reqGetUserMap(ProfileData416 data){

        if (adapter == null) {
            adapter = new ProfileRecyclerAdapter(this,data);
            rv_achieve.setAdapter(adapter);
        } else {
            adapter.setProfileData(data);
            adapter.notifyDataSetChanged();
        }

    }

    /**显示自己头像点击后的对话框.*/
    public void showEditAvatarDialog(){

        // Array order is the contract with the switch below: which 0 edits, 1 shows, 2 cancels.
        final String[] choices = {"修改头像","查看头像", "取消"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("头像");

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Dismissed before dispatching, so the dialog is gone whatever the presenter does
                // next.
                dialog.dismiss();

                switch (which) {

                    case 0:
                        if(presenter != null && presenter instanceof MyProfilePresenter){
                            ((Callback)presenter).onAvatarEditClicked();
                        }
                        break;
                    case 1:
                        if(presenter != null && presenter instanceof MyProfilePresenter){
                            ((Callback)presenter).onAvatarShowClicked();
                        }
                        break;

                    case 2:
                        break;

                    default:
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only avatar and iv_user_cover have this listener set in setViews.
        switch (v.getId()) {
            case R.id.avatar:
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onUserAvatarClicked();
                }
                break;
            case R.id.iv_user_cover:
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onUserCoverClicked();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is told before super.onBackPressed runs the default back handling.
        if(presenter != null && presenter instanceof MyProfilePresenter){
            ((Callback)presenter).onHomeButtonClicked();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are cached right after inflation so the presenter callback below, and later show
        // and update calls, can change their visibility and titles.
        getMenuInflater().inflate(R.menu.menu_my_profile, menu);
        item_edit = menu.findItem(R.id.menu_edit);
        item_follow = menu.findItem(R.id.menu_follow);
        item_primsg = menu.findItem(R.id.menu_primsg);
        item_block = menu.findItem(R.id.menu_block);
        item_feed = menu.findItem(R.id.menu_feed);
        item_unfollow = menu.findItem(R.id.menu_unfollow);
        item_remove_fan = menu.findItem(R.id.menu_remove_fan);
        item_abuse = menu.findItem(R.id.menu_abuse);
        if(presenter != null && presenter instanceof MyProfilePresenter){
            ((Callback)presenter).onCreateOptionsMenu();
        }
        // Returning true makes the menu display.
        return true;
    }

    /**
     * Own profile: only the edit item is visible. Returning false leaves the click unconsumed, so
     * normal menu-item handling still runs afterwards.
     */
    public void showMyMenu(){
        item_edit.setVisible(true);
        item_follow.setVisible(false);
        item_primsg.setVisible(false);
        item_block.setVisible(false);
        item_feed.setVisible(false);
        item_unfollow.setVisible(false);
        item_remove_fan.setVisible(false);
        item_abuse.setVisible(false);

        item_edit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onMenuEditClicked();
                }
                return false;
            }
        });

    }

    /**
     * Another user's profile: every item except edit starts visible, and updateUserMenu then
     * narrows them by relationship. Each listener returns false so the click is not consumed.
     */
    public void showUserMenu(){
        item_edit.setVisible(false);
        item_follow.setVisible(true);
        item_primsg.setVisible(true);
        item_block.setVisible(true);
        item_feed.setVisible(true);
        item_unfollow.setVisible(true);
        item_remove_fan.setVisible(true);
        item_abuse.setVisible(true);

        item_follow.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    // Only the follow and private-message actions log an analytics event, and only
                    // when the presenter check passes.
                    UmengUtil.stat(ProfileActivity.this, "V420_UserProfile_FollowClicked");
                    ((Callback)presenter).onMenuFollowClicked();
                }
                return false;
            }
        });

        item_primsg.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    UmengUtil.stat(ProfileActivity.this, "V420_UserProfile_PrivateMsgClicked");
                    ((Callback)presenter).onMenuPrimsgClicked();
                }
                return false;
            }
        });

        item_block.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onMenuBlockClicked();
                }
                return false;
            }
        });

        item_feed.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onMenuFeedClicked();
                }
                return false;
            }
        });

        item_unfollow.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onMenuUnfollowClicked();
                }
                return false;
            }
        });

        item_remove_fan.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onMenuRemoveFanClicked();
                }
                return false;
            }
        });

        item_abuse.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(presenter != null && presenter instanceof MyProfilePresenter){
                    ((Callback)presenter).onMenuAbuseClicked();
                }
                return false;
            }
        });
    }

    public void updateMenu(){
        // Invalidating causes onPrepareOptionsMenu to run again before the menu is next shown,
        // which calls back into the presenter.
        invalidateOptionsMenu();
    }




    /**更新右上角菜单.*/
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Gives the presenter a chance to act each time the menu is about to be shown, before
        // default preparation.
        if(presenter != null && presenter instanceof MyProfilePresenter){
            ((Callback)presenter).onPrepareOptionsMenu();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The block title flips on isBlock. Example: with isBlock false, isFollow true, isFan false
     * and isAddFeed true, feed is shown titled remove-feed, follow is hidden, unfollow is shown
     * and remove-fan is hidden. With isBlock true, feed and remove-fan are hidden whatever the
     * other flags say, while follow and unfollow still follow isFollow. primsg and abuse are not
     * changed here.
     */
    public void updateUserMenu(boolean isFollow, boolean isFan, boolean isBlock, boolean isAddFeed){
        item_block.setTitle(isBlock ? getString(R.string.text_menu_unblock) : getString(R.string.text_menu_block));
        if (isBlock) {
            item_feed.setVisible(false);
            item_follow.setVisible(!isFollow);
            item_unfollow.setVisible(isFollow);
            item_remove_fan.setVisible(false);
        } else {
            if (isFollow) {
                item_feed.setVisible(true);
                item_feed.setTitle(isAddFeed ? getString(R.string.text_menu_remove_feed) : getString(R.string.text_menu_add_feed));
            } else {
                item_feed.setVisible(false);
            }
            item_follow.setVisible(isFollow ? false : true);
            item_unfollow.setVisible(isFollow);
            item_remove_fan.setVisible(isFan);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the presenter regardless of requestCode.
        if (presenter != null && presenter instanceof MyProfilePresenter) {
            ((Callback) presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * isBlock selects the remove-from-blacklist or add-to-blacklist wording. Both "yes" buttons
     * call the same onBlockDialogConfirm, so the presenter decides which action to take. "No" only
     * closes the dialog.
     */
    public void showBlockDialog(boolean isBlock){
        if (isBlock) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hint_remove_from_black_list_title);
            builder.setMessage(R.string.hint_remove_from_black_list_message);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(presenter != null && presenter instanceof MyProfilePresenter){
                        ((Callback)presenter).onBlockDialogConfirm();
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hint_add_to_black_list_title);
            builder.setMessage(R.string.hint_add_to_black_list_message);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(presenter != null && presenter instanceof MyProfilePresenter){
                        ((Callback)presenter).onBlockDialogConfirm();
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            builder.show();
        }
    }



    /**
     * Contract the presenter is cast to; every view event above reaches the presenter through one
     * of these methods.
     */
    public interface Callback{
        /*Activity life*/
        void onActivityResult(int requestCode, int resultCode, Intent data);



        /*OnClick*/
        void onUserAvatarClicked();
        void onUserCoverClicked();

        void onHomeButtonClicked();

        void onCreateOptionsMenu();
        void onPrepareOptionsMenu();


        void onAvatarEditClicked();
        void onAvatarShowClicked();
        void onMenuEditClicked();
        void onMenuFollowClicked();
        void onMenuPrimsgClicked();
        void onMenuBlockClicked();
        void onMenuFeedClicked();
        void onMenuUnfollowClicked();
        void onMenuRemoveFanClicked();
        void onMenuAbuseClicked();

        void onBlockDialogConfirm();

        void onViewInit();
    }
}
