/*
 * Shows the user's blacklist in a list with pull-to-refresh and automatic load-more, acting as the
 * RefreshMoreView for a BlackListPresenter. onCreate shows the loading view and asks the presenter
 * for data. setData, setDataSource and the load callbacks are the public entry points that switch
 * between the loading, error, empty and list states. unBlack and activity results are handed
 * straight to the presenter.
 */
package com.dallarel.app.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.RefreshMoreView;
import com.dallarel.app.module.setting.presenter.BlackListPresenter;
import com.dallarel.app.module.setting.viewholder.BlackListViewHolder;
import com.dallarel.data.BlackUser;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.widget.BlackUserItem;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class BlackListActivity extends TornerexMvpBaseActivity<BlackListPresenter> implements RefreshMoreView {

    private static final String EMPTY_STRING = "暂无黑名单";
    private V4LoadingView loading;
    private TornerexListView list;
    private SwipeRefreshLayout mRefreshLayout ;
    private AutoMoreListViewHolder mMoreHolder;
    private BlackUserListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_main);
        loading = (V4LoadingView) findViewById(R.id.loading);
        list = (TornerexListView) findViewById(R.id.list_content);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // The load-more holder is attached to the list; its finished and failed states are set by
        // loadMoreOk and loadMoreError.
        mMoreHolder = AutoMoreListViewHolder.generate(list);
        loading.loading();
        // Retrying from the error page puts the view back into loading before requesting again,
        // the same as the first load below.
        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                loading.loading();
                presenter.requestData();
            }

        });
        presenter.requestData();
    }

    protected int getRootIdForClean() {
        return R.id.root;
    }

    @Override
    protected BlackListPresenter createPresenter() {
        return new BlackListPresenter();
    }

    public void unBlack(long userId){
        presenter.unBlack(userId);
    }

    /**
     * The same data source feeds both pull-to-refresh and load-more, so both act on one list.
     */
    public void setDataSource(IListDataSource list){
        mRefreshLayout.setDataSource(list);
        mMoreHolder.setDataSource(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadOk() {
        loading.ok();
        list.setVisibility(View.VISIBLE);
        setRefreshing(false);
    }

    @Override
    public void loadError() {
        loading.error();
    }

    @Override
    public void loadEmpty() {
        // The empty page gets 0 and EMPTY_STRING, and the list is hidden with INVISIBLE, which
        // keeps its space.
        loading.showEmptyView(0, EMPTY_STRING);
        list.setVisibility(View.INVISIBLE);
        setRefreshing(false);
    }

    @Override
    public void loadMoreOk() {
        mMoreHolder.loadFinish();
    }

    @Override
    public void loadMoreError() {
        mMoreHolder.loadFailed();
    }

    public void setRefreshing(boolean refreshing){
        mRefreshLayout.setRefreshing(refreshing);
    }
    
    public void setData(List<BlackUser> blackList){
        // The adapter is created on the first call and reused after that; either way it keeps the
        // given list itself rather than a copy.
        if(adapter != null) {
            adapter.setData(blackList);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new BlackUserListAdapter(blackList);
            list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over a list that the activity replaces through setData; each row is a BlackUserItem
     * wrapped in a BlackListViewHolder.
     */
    private class BlackUserListAdapter extends RecyclerView.Adapter<BlackListViewHolder>{
        private List<BlackUser> data;
        public BlackUserListAdapter(List<BlackUser> data){
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so setData(null) shows no rows.
            return data == null? 0: data.size();
        }

        @Override
        public BlackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are built in code from BlackUserItem rather than inflated, and viewType is not
            // used.
            View view = new BlackUserItem(parent.getContext());
            return new BlackListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BlackListViewHolder holder, int position) {
            holder.setData(data.get(position));
        }

        public List<BlackUser> getData() {
            return data;
        }

        public void setData(List<BlackUser> data) {
            this.data = data;
        }
    }
}
