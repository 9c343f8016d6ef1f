/*
 * Activity for a paged list of users whose loading is driven by SearchUserListPresenter. onCreate
 * finds the loading view and registers this activity as its retry callback, wraps the list in a
 * load-more holder, and then passes the intent and saved state to the presenter. The presenter
 * pushes rows through setData and screen state through showLoading and the RefreshMoreView
 * methods. Retries from the error page go back to the presenter.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.search.presenter.SearchUserListPresenter;
import com.dallarel.app.module.search.viewholder.ViewHolderUser;
import com.dallarel.data.SimpleUser;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class SearchUserListActivity extends TornerexMvpBaseActivity<SearchUserListPresenter> implements
        V4LoadingView.ErrorPageCallback, RefreshMoreView{
    private V4LoadingView loading;
    private TornerexListView list;
    private AutoMoreListViewHolder mMoreHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user_list_main);
        loading = (V4LoadingView) findViewById(R.id.loading);
        loading.setCallback(this);
        list = (TornerexListView) findViewById(R.id.list_search_user);
        mMoreHolder = AutoMoreListViewHolder.generate(list);
        // This call comes last because the presenter may call back into the loading view, the list
        // or the holder, and all of them must already be found.
        presenter.onViewCreated(getIntent(), savedInstanceState);

    }

    @Override
    protected SearchUserListPresenter createPresenter() {
        return new SearchUserListPresenter();
    }

    public void setDataSource(IListDataSource dataSource){
        this.mMoreHolder.setDataSource(dataSource);
    }

    @Override
    public void loadOk() {
        loading.ok();
    }

    public void showLoading() {
        loading.loading();
    }

    @Override
    public void loadError() {
        loading.error();
    }

    @Override
    public void loadEmpty() {
        // The empty view is shown with 0 and the empty-result text for user search.
        loading.showEmptyView(0,getString(R.string.empty_search_user));
    }

    @Override
    public void loadMoreOk() {
        this.mMoreHolder.loadFinish();

    }

    @Override
    public void loadMoreError() {
        this.mMoreHolder.loadFailed();

    }

    @Override
    public void onRetryLoading() {
        presenter.onRetryLoading();
    }

    private UserAdapter adapter;
    /**
     * The first call creates the adapter through createAdapter and attaches it. Later calls swap
     * the list and notify, so the same adapter stays on the list.
     */
    public void setData(List<SimpleUser> data){
        if(adapter==null){
            adapter = createAdapter();
            adapter.setData(data);
            list.setAdapter(adapter);
        }else{
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses can override this to supply their own UserAdapter; setData uses whatever it
     * returns.
     */
    protected UserAdapter createAdapter(){
        return new UserAdapter();
    }
    public class UserAdapter extends RecyclerView.Adapter<ViewHolderUser>{
        protected List<SimpleUser> data;
        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter is valid before setData is first
            // called.
            return data==null?0:data.size();
        }

        @Override
        public ViewHolderUser onCreateViewHolder(ViewGroup parent, int viewType) {
            return ViewHolderUser.GENERATOR.generate(LayoutInflater.from(parent.getContext()),parent);
        }

        @Override
        public void onBindViewHolder(ViewHolderUser holder, int position) {
            holder.setData(data.get(position));
            // Every row is bound with hideBottomLine(false), whatever its position.
            holder.hideBottomLine(false);
        }

        public void setData(List<SimpleUser> data) {
            // The adapter keeps the caller's list itself, not a copy, so later changes to that
            // list show up after the next notify.
            this.data = data;
        }
    }
}
