/*
 * Shows a list of users to follow as one step of the login flow. onCreate registers the screen
 * with LoginActivityManager, builds a GetUserModel on the activity's reqHandler and asks it to
 * refresh at once. A REQ_GET_USER_LIST result swaps the loading view for the list, and an error
 * only hides the loading view. The menu's right item ends the login flow through
 * LoginActivityManager. refreshMenu changes that item's title to the finish string.
 */
package com.dallarel.app.module.login;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.command.ReqCommand;
import com.dallarel.app.model.GetUserModel;
import com.dallarel.app.module.CommonUserWrapperAdapter_1;
import com.dallarel.framework.activity.AndroidDallarelActivity;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.List.TornerexListView;

public class LoginFollowFriendsActivity extends AndroidDallarelActivity {

    private View loading;

    private GetUserModel getUserModel;

    private TornerexListView list;

    private CommonUserWrapperAdapter_1 adapter;

    private ImageLoader imageLoader;

    @Override
    protected int getRootIdForClean() {
        return R.id.view_root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_follow_friends_main);
        LoginActivityManager.add(this);
        this.imageLoader = ImageLoader.getInstance(this);
        // The model must exist before requestUser runs below, or its null check would skip the
        // first load.
        getUserModel = new GetUserModel(reqHandler, 3);
        list = (TornerexListView) findViewById(R.id.list_content);
        this.loading = findViewById(R.id.loading);
        requestUser();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void requestUser() {
        if (getUserModel != null) {
            getUserModel.refresh();
        }
    }

    /**
     * Starts false and is set only by refreshMenu, never reset, so once set the menu keeps the
     * finish title.
     */
    private boolean isSelect = false;

    private void goToNextPart() {
        // Passes true, the same call LoginMainActivity makes after a successful login.
        LoginActivityManager.finish(true);
    }

    @Override
    public void onHandleData(int cmd) {
        switch (cmd) {
        case ReqCommand.REQ_GET_USER_LIST:
            loading.setVisibility(View.INVISIBLE);
            list.setVisibility(View.VISIBLE);
            // The adapter is built on the first response only; later responses reuse it and push
            // new data with notifyDataSetChanged, so the list is not reset.
            if (this.adapter == null) {
                this.adapter = new CommonUserWrapperAdapter_1(getUserModel.getUIData(), this.imageLoader, this);
                list.setAdapter(this.adapter);
            } else {
                this.adapter.setData(getUserModel.getUIData());
                this.adapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    public void refreshMenu(){
        this.isSelect = true;
        this.invalidateOptionsMenu();
    }

    @Override
    public void onHandleErrMsg(int cmd, int errCode, String errMsg) {
        // Only the spinner is hidden here; the list keeps its current visibility, which is still
        // the layout's on a first-load error.
        loading.setVisibility(View.INVISIBLE);
        super.onHandleErrMsg(cmd, errCode, errMsg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_skip_text, menu);
        MenuItem m1 = menu.findItem(R.id.menu_right);
        m1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                goToNextPart();
                // Returning false leaves the click unconsumed, so the usual menu-selection
                // callbacks can still see it.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu in refreshMenu makes the system call this again, so the title
        // change applies after a selection.
        if(this.isSelect){
            menu.findItem(R.id.menu_right).setTitle(getString(R.string.chooser_btn_finish));
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
