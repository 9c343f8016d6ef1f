/*
 * Shows the users attached to one item, taken from the "itemid" and "type" extras, in a list with
 * pull-to-refresh and a load-more footer. The presenter is created by the base class and started
 * last in onCreate. It then drives the screen through the RefreshMoreView callbacks, setData,
 * setDataSource and setRefreshing. The view holders share the activity's imageLoader for avatars.
 * They also call back into the presenter when the add button is tapped.
 */
package com.dallarel.app.module.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.comment.presenter.LikeUserListPresenter;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.image.ImageLoader;
import com.dallarel.widget.AvatarView;
import com.dallarel.widget.LikeUserItem;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class LikeUserListActivity extends TornerexMvpBaseActivity<LikeUserListPresenter> implements V4LoadingView.ErrorPageCallback,RefreshMoreView{

    private TornerexListView mTornerexListView;
    private ImageLoader imageLoader;
    private UserAdapter listAdapter;
    private int type;
    private AutoMoreListViewHolder mMoreHolder;
    private long itemId;
    private V4LoadingView loading;
    private SwipeRefreshLayout mRefeshLayout;

    /***
     * loading
     */
    @Override
    public void loadOk() {
        loading.ok();
    }

    @Override
    public void loadError() {
        // Switches to the error page only while the loading view is still in its loading state, so
        // a failure in any other state leaves the screen as it is.
        if(loading.isLoading()) {
            loading.error();
        }
    }

    /**
     * Intentionally does nothing, because setData already hides the list when it receives no
     * users.
     */
    @Override
    public void loadEmpty() {

    }

    /***
     * load more 操作
     */

    @Override
    public void loadMoreOk() {
        mMoreHolder.loadFinish();
    }

    @Override
    public void loadMoreError() {
        // Marks the footer as failed only while it is loading, so a late error cannot overwrite a
        // finished footer.
        if(mMoreHolder.isLoading()) {
            mMoreHolder.loadFailed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.like_user_list_main);
        imageLoader = ImageLoader.getInstance(this);
        // Missing extras fall back to an item id of -1 and a type of 1, and both go unchanged to
        // presenter.onCreate.
        itemId =  getIntent().getLongExtra("itemid", -1);
        type = getIntent().getIntExtra("type", 1);

        mTornerexListView = (TornerexListView)findViewById(R.id.list_content);
        mRefeshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        /** load more */
        mMoreHolder = AutoMoreListViewHolder.generate(mTornerexListView);
        loading = (V4LoadingView)findViewById(R.id.loading);
        loading.setCallback(this);
        // The loading view is shown before the presenter starts, so the first loadOk or loadError
        // has a loading state to end.
        loading.loading();

        // Runs last, because the presenter's callbacks use the list, refresh layout, footer and
        // loading view set up above.
        presenter.onCreate(type, itemId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTornerexListView != null) {
            mTornerexListView = null;
        }

        if(listAdapter != null) {
            listAdapter = null;
        }

        if(imageLoader != null) {
            // Releases the loader's resources before the reference is dropped; onBackPressed does
            // the same release through clear().
            imageLoader.clearMyself();
            imageLoader = null;
        }
    }

    public void setRefreshing(boolean refreshing) {
        mRefeshLayout.setRefreshing(refreshing);
    }

    public void setData(List<SimpleUser> users, boolean followUser) {
        // The first call creates and attaches the adapter. Later calls swap in the new list and
        // redraw it.
        if(listAdapter == null) {
            listAdapter = new UserAdapter(users);
            mTornerexListView.setAdapter(listAdapter);
        } else {
            listAdapter.users = users;
            listAdapter.notifyDataSetChanged();

            // The follow toast can appear only on a later call, never on the first, because the
            // first call only creates the adapter.
            if(followUser) {
                ToastUtil.toastMsg(this, "关注成功");
            }
        }

        // A null or empty list makes the list INVISIBLE, so it keeps its layout space. One or more
        // users make it visible again.
        if(users != null && users.size() > 0) {
            mTornerexListView.setVisibility(View.VISIBLE);
        } else {
            mTornerexListView.setVisibility(View.INVISIBLE);
        }
    }

    public void setDataSource(IListDataSource dataSource) {
        // The refresh layout and the load-more footer are given the same data source, so both page
        // through one list.
        mRefeshLayout.setDataSource(dataSource);
        mMoreHolder.setDataSource(dataSource);
    }

    public void updateDataSet() {
        if(listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected LikeUserListPresenter createPresenter() {
        return new LikeUserListPresenter();
    }

    @Override
    public void onRetryLoading() {
        // Called from the loading view's error page. It restores the loading state before asking
        // the presenter to reload.
        loading.loading();
        presenter.refresh();
    }

    public void clear() {
        if(imageLoader != null) {
            imageLoader.clearMyself();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        clear();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed straight to the presenter, which decides how to react.
        presenter.onActivityResult( requestCode,resultCode, data);
    }

    /**
     * Its three methods match, by name and arguments, the three presenter calls this activity
     * makes: onCreate, refresh and followUser.
     */
    public interface UICallback {
        void onCreate(int itemType, long itemid);
        void refresh();
        void followUser(long userId, boolean isRamdon);
    }

    private class UserAdapter extends RecyclerView.Adapter<LikeUserViewHolder> {
        private List<SimpleUser> users;

        public UserAdapter(List<SimpleUser> users) {
            this.users = users;
        }

        @Override
        public LikeUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LikeUserViewHolder(new LikeUserItem(LikeUserListActivity.this));
        }

        @Override
        public void onBindViewHolder(LikeUserViewHolder holder, final int position) {
            // The listener captures the position at bind time, so a click opens the profile of
            // whatever user sits at that index in the current list.
            holder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewUser(users.get(position));
                }
            });
            holder.set(users.get(position), false);
            // The item is unfocused on every bind, so a recycled item does not carry over a focus
            // state.
            holder.getRoot().unFocusIt();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        protected void viewUser ( SimpleUser user) {
            ModuleFactory.getInstance().startProfileActivity(LikeUserListActivity.this, user.userid);
        }
    }

    class LikeUserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        protected SimpleUser user;
        protected LikeUserItem root;

        protected RelativeLayout content;
        protected AvatarView head;
        protected TextView title;	// 用户昵称
        protected TextView lastWord;
        protected TextView add;
        protected TextView focus;


        protected long		id;

        public LikeUserViewHolder(View view) {
            super(view);

            // The cast holds because onCreateViewHolder always builds the holder around a new
            // LikeUserItem.
            root = (LikeUserItem) view;
            content = (RelativeLayout)view.findViewById(R.id.content);
            head = (AvatarView) view.findViewById(R.id.head);
            title = (TextView) view.findViewById(R.id.title);
            lastWord = (TextView) view.findViewById(R.id.lastword);
            add = (TextView) view.findViewById(R.id.add);
            focus = (TextView) view.findViewById(R.id.follow);
            // Only the add button gets a listener; the follow view is a passive label.
            add.setOnClickListener(this);
        }



        public void set(SimpleUser user, boolean isEmpty){
            this.user = user;
            // The id field mirrors the bound user's id, updated on every bind.
            id =  user.userid;

            head.setAvatar(user, imageLoader);
            title.setText(user.nickname);
            lastWord.setText(user.lastword);

           /***
            * 设置关注和添加
            */
            if(user.followStatus == 1 || user.followStatus == 3) {
                // A followStatus of 1 or 3 shows the follow label and hides the add button. A
                // status of 4 hides both. Any other value, such as 0 or 2, shows only the add
                // button.
                add.setVisibility(View.INVISIBLE);
                focus.setVisibility(View.VISIBLE);
            } else if (user.followStatus == 4) {
                add.setVisibility(View.INVISIBLE);
                focus.setVisibility(View.INVISIBLE);
            } else {
                add.setVisibility(View.VISIBLE);
                focus.setVisibility(View.INVISIBLE);
            }
        }

        public LikeUserItem getRoot() {
            return root;
        }

        @Override
        public void onClick(View v) {
            // Tapping add follows the user last bound to this holder, always passing true as the
            // second argument.
            presenter.followUser(user.userid, true);
        }
    }
}
