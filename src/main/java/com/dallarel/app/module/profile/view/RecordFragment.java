/*
 * Shows the given user's favourited live records in a two-column staggered grid. The grid has
 * pull-to-refresh, load-more paging and a loading, error or empty overlay, and a presenter that
 * implements the nested Callback does all the data work. The presenter is created and given the
 * user id from the arguments before any view exists. The content view is inflated once and cached,
 * and onViewCreated then wires the refresh and load-more widgets straight to the presenter. The
 * presenter then drives the screen through the public methods: loading states, setDataPage for
 * each page, load-more feedback, and an action dialog whose first item reports the record id back.
 */
package com.dallarel.app.module.profile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.plaza.LiveRecordAdapter;
import com.dallarel.app.module.profile.presenter.RecordFragmentPresenter;
import com.dallarel.framework.activity.TornerexBaseActivity;
import com.dallarel.widget.FlowTag;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;
import com.tornerex.lib.util.device.DeviceConfig;

import java.util.List;

/**
 * 我收藏的直播记录
 */
public class RecordFragment extends TornerexMvpFragment implements V4LoadingView.ErrorPageCallback {

    private Context context;
    private View contentView;
    /**
     * Null until the first setDataPage call creates it; every later page reuses the same adapter.
     */
    private LiveRecordAdapter adapter;

    private TornerexListView mRecyclerView;

    private StaggeredGridLayoutManager mLayoutManager;

    //下拉刷新控件
    private SwipeRefreshLayout mSwipeLayout;

    //上拉加载holder
    private AutoMoreListViewHolder mMoreHolder;

    private V4LoadingView loading;

    /**
     * Stores the user id in the arguments, and createPresenter reads it back; an instance built
     * without this factory has no arguments, so getArguments() returns null there.
     */
    public static RecordFragment newInstance(long userId) {
        RecordFragment recordFragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        recordFragment.setArguments(args);
        return recordFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The widgets were assigned in initViews, which runs from onCreateViewDelegate before this
        // method. These casts throw ClassCastException if the presenter does not implement
        // Callback.
        mSwipeLayout.setOnRefreshListener((RecordFragment.Callback) presenter);
        mMoreHolder.setOnLoadMoreListener((RecordFragment.Callback) presenter);
        mSwipeLayout.setEnabled(true);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Stored in the field as well as returned, because the next line calls into the presenter
        // before this method returns.
        presenter = new RecordFragmentPresenter();
        ((Callback) presenter).onViewInit(getArguments().getLong("userId"));
        return presenter;
    }

    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and initialises only once per fragment instance; when the view is recreated,
        // the same cached view and widgets are handed back.
        if (contentView == null) {
            context = getActivity();
            contentView = LayoutInflater.from(context).inflate(R.layout.live_record_layout_new, null);
            initViews();
        }
        // A cached view may still be attached to the container from the previous view lifecycle,
        // and Android refuses to add a child that already has a parent, so it is detached first.
        ViewGroup vp = (ViewGroup) contentView.getParent();
        if (vp != null) vp.removeView(contentView);
        return contentView;
    }

    private void initViews() {

        mRecyclerView = (TornerexListView) contentView.findViewById(R.id.listView);
        // 8 dp converted to pixels; SpacesItemDecoration splits this into the side, bottom and top
        // gaps.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(DeviceConfig.getPxByDp(8)));

        // Two vertical columns, which is why the decoration adds a top gap to positions 0 and 1
        // only.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
        mMoreHolder = AutoMoreListViewHolder.generate(mRecyclerView);

        loading = (V4LoadingView) contentView.findViewById(R.id.loadingView);
        loading.setCallback(this);
        // Starts in the loading state until the presenter switches the overlay to ok, error or
        // empty.
        loading();
    }

    /**
     * The first call builds the adapter around the list. Later calls hand the list to setData and
     * redraw every item. Either way, loadFinish resets the load-more footer.
     */
    public void setDataPage(List<FlowTag> data) {
        if (adapter == null) {
            adapter = new LiveRecordAdapter(data, (TornerexBaseActivity)getActivity());
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        mMoreHolder.loadFinish();
    }

    public void loading() {
        loading.loading();
    }

    public void loadingError() {
        // Both loadingError and loadingOk also stop the pull-to-refresh spinner, so a user-started
        // refresh is ended by whichever outcome the presenter reports.
        loading.error();
        mSwipeLayout.setRefreshing(false);
    }

    public void loadingOk() {
        loading.ok();
        mSwipeLayout.setRefreshing(false);
    }

    public void showEmptyView() {
        loading.showEmptyView(R.drawable.bg_myprofile_empty_record, getString(R.string.hint_no_fav_record));
    }

    /**
     * Index 0 forwards the record id to the presenter; index 1 has no case in the switch, so
     * choosing it only closes the dialog.
     */
    public void showDialog(final long recordId) {

        String[] arrayFruit = new String[] {
                "取消赞",
                "取消"
        };

        AlertDialog.Builder builder  = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_operation);
        builder.setItems(arrayFruit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // The presenter is checked against the concrete presenter class before it
                        // is cast to Callback; with no presenter, the choice is ignored.
                        if (RecordFragment.this.presenter != null && RecordFragment.this.presenter instanceof RecordFragmentPresenter) {
                            ((Callback)RecordFragment.this.presenter).onDialogConfirmClicked(recordId);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    public  void showLoadingMore() {
        mMoreHolder.showLoading();
    }

    public void notifyMoreFailed() {
        mMoreHolder.loadFailed();
    }

    /**
     * Forwards a cancel request for the given id, and does nothing while no presenter of the
     * expected type is set.
     */
    public void onCancelFavourRecord(long playid) {
        if (presenter != null && presenter instanceof RecordFragmentPresenter) {
            ((Callback)presenter).onCancelFavourRecord(playid);
        }
    }

    @Override
    public void onRetryLoading() {
        if (presenter != null && presenter instanceof RecordFragmentPresenter) {
            ((Callback)presenter).onRetryLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base class has handled the result, so the presenter sees results of
        // activities started from this fragment.
        if (presenter != null && presenter instanceof RecordFragmentPresenter) {
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Gives each item half the gap on each side, so two neighbouring columns meet with a full gap
     * between them. Every item gets a full gap below, and only the top row gets a full gap above.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {

            // Integer halves: with space = 21 px, each side gets 10, so the gap between the two
            // columns is 20 px.
            outRect.left=space/2;
            outRect.right=space/2;
            outRect.bottom=space;

            // Positions 0 and 1 are the two items of the top row in the two-column grid; every
            // other item's top gap comes from the bottom gap of the item above it.
            if(parent.getChildPosition(view)<=1) {
                outRect.top=space;
            }
        }
    }

    /**
     * Refresh and load-more events arrive through the two extended listener interfaces; the other
     * methods are the fragment's own forwards to the presenter.
     */
    public interface Callback extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, AutoMoreListViewHolder.OnLoadMoreListener{
        void onDialogConfirmClicked(long recordId);

        void onCancelFavourRecord(long recordId);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onViewInit(long userId);

        void onRetryLoading();
    }
}
