/*
 * Shows one user's tours as a list with a full-page loading view, pull-to-refresh and load-more
 * paging. onCreate finds the views and then hands control to the presenter, which registers its
 * refresh and page-down callbacks here and pushes results back through setData, addData and the
 * show methods. The list state comes from three separate indicators: the page loading view, the
 * load-more holder and the swipe layout. showContent and showError settle whichever of these is
 * active. All rows go through the inner adapter, which also appends extra pages.
 */
package com.dallarel.app.module.profile;

import android.content.Context;
import android.os.Bundle;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.app.module.CommonTourListAdapter;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead_1;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.List;

/**
 * 用户旅行列表页
 */
public class UserTourListActivity
    extends
        TornerexMvpBaseActivity<UserTourListPresenter> {

    private TornerexAppBar appbar_normal;
    protected TornerexListView tourList;
    protected TourListAdapter tourListAdapter;
    protected V4LoadingView loading;
    private SwipeRefreshLayout listRefreshLayout;
    private AutoMoreListViewHolder moreListViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tour_list);

        appbar_normal = (TornerexAppBar) findViewById(R.id.appbar_normal);
        appbar_normal.setTitle(getString(R.string.title_profile_others_trips));

        tourList = (TornerexListView) findViewById(R.id.list_content);

        listRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The load-more holder is built from tourList, so tourList must already be found.
        moreListViewHolder = AutoMoreListViewHolder.generate(tourList);
        loading = (V4LoadingView) findViewById(R.id.loading);

        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                // Retry from the error page goes back to the presenter, which requests the first
                // page again and shows the loading view.
                presenter.onRetryLoading();
            }
        });

        // This must come last, because the presenter at once calls setRefresher,
        // setPageDownRetriever and showLoading, which use the views found above.
        presenter.onViewCreated(getIntent(), savedInstanceState);

    }

    /**
     * The swipe layout and the load-more holder share the same data source.
     */
    public void setDataSource(IListDataSource dataSource) {
        listRefreshLayout.setDataSource(dataSource);
        moreListViewHolder.setDataSource(dataSource);
    }

    public void setRefresher(Refresher refresher) {
        listRefreshLayout.setRefresher(refresher);
    }

    public void setPageDownRetriever(PageDownRetriever retriever) {
        moreListViewHolder.setPageDownRetriever(retriever);
    }

    public void showLoading() {
        loading.loading();
    }

    /**
     * Each indicator is reset only if it is active, so one call closes the first load, a refresh
     * or a page-down, whichever just finished.
     */
    public void showContent() {
        if (loading.isLoading()) {
            loading.ok();
        }
        if (moreListViewHolder.isLoading()) {
            moreListViewHolder.loadFinish();
        }
        if (listRefreshLayout.isRefreshing()) {
            listRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The error toast is shown in every case; the error page appears only when the page loading
     * view was active.
     */
    public void showError(int errorCode, String errorMsg) {
        if (loading.isLoading()) {
            loading.error();
        }
        if (moreListViewHolder.isLoading()) {
            moreListViewHolder.loadFailed();
        }
        if (listRefreshLayout.isRefreshing()) {
            listRefreshLayout.setRefreshing(false);
        }
        ToastUtil.toastError(this, errorCode, errorMsg);
    }

    public void showEmptyView() {
        loading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.empty_profile_others_trips));
    }

    /**
     * The first call creates and attaches the adapter. Later calls replace its list and redraw
     * every row, as after a refresh.
     */
    public void setData(List<Tour> data) {
        if (tourListAdapter == null) {
            tourListAdapter = new TourListAdapter(data, this);
            tourList.setAdapter(tourListAdapter);
        } else {
            tourListAdapter.setTours(data);
            tourListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends after the last row and needs setData to have created the adapter first. With 10 rows
     * shown, the new page is inserted at position 10.
     */
    public void addData(List<Tour> data) {
        int insertPositionStart = tourListAdapter.getItemCount();
        tourListAdapter.insert(insertPositionStart, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears static state held on the row holder class when this screen goes away.
        ViewHolderTourHead_1.clearDownloadTags();
    }

    @Override
    protected UserTourListPresenter createPresenter() {
        return new UserTourListPresenter(getIntent());
    }

    class TourListAdapter extends CommonTourListAdapter<Tour> {

        public TourListAdapter(List<Tour> tours, Context context) {
            super(tours, context);
        }

        @Override
        protected void bindData(Tour data, ViewHolderTourHead_1 holder, int position) {
            if (data != null) {
                // The user id is set before the data so the holder has it while binding; null
                // tours leave the row unbound.
                holder.setUserId(presenter.getUserId());
                holder.setData(data);
            }
        }

        public void insert(int position, List<Tour> data) {
            // Null or empty pages and positions outside 0..size are ignored, so nothing is
            // inserted and no change is notified.
            if (data == null || data.size() == 0 || position < 0 || position > tours.size()) {
                return;
            }
            tours.addAll(position, data);
            notifyItemRangeInserted(position, data.size());
        }
    }
}
