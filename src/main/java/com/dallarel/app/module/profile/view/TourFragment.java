/*
 * Shows the given user's favourited travel notes as a card list with pull-to-refresh, load-more
 * paging and a loading, error or empty overlay, with data work going to a presenter that
 * implements the nested Callback. Refresh goes straight to the presenter, while load-more first
 * reaches this fragment, which forwards it through Callback.onLoadMore. The inner TourListAdapter
 * binds each FavTour's tour and reports clicks by position. It also reports long presses, but only
 * when the shown user is the signed-in account, and the presenter can answer these with
 * showDialog. loadingOk and loadingError change only the overlay; the refresh spinner is stopped
 * by notifyRefreshComplete or notifyRefreshFailed.
 */
package com.dallarel.app.module.profile.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.TourBaseHolder;
import com.dallarel.app.module.profile.presenter.TourFragmentPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.FavTour;
import com.dallarel.data.feed.Tour;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

/**
 * 我收藏的游记
 */
public class TourFragment extends TornerexMvpFragment
        implements V4LoadingView.ErrorPageCallback, AutoMoreListViewHolder.OnLoadMoreListener {

    private Context context;
    private View contentView;

    /**
     * Created by the first setDataPage call with that call's user id; later calls keep the
     * original user id.
     */
    private TourListAdapter adapter;

    private TornerexListView listView;
    //下拉刷新控件
    private SwipeRefreshLayout mSwipeLayout;

    //上拉加载holder
    private AutoMoreListViewHolder mMoreHolder;


    private V4LoadingView loading;

    public static TourFragment newInstance(long userId) {
        TourFragment tourFragment = new TourFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        tourFragment.setArguments(args);
        return tourFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateViewDelegate, so the widgets exist. The presenter receives the user
        // id from the arguments first, and the cast requires it to implement Callback.
        super.onViewCreated(view, savedInstanceState);
        ((Callback)presenter).onViewInit(getArguments().getLong("userId"));
        mSwipeLayout.setOnRefreshListener((TourFragment.Callback) presenter);
        // The fragment itself is the load-more listener, because Callback does not extend
        // OnLoadMoreListener.
        mMoreHolder.setOnLoadMoreListener(this);
        mSwipeLayout.setEnabled(true);
    }

    @Override
    protected MvpPresenter createPresenter() {
        // Returned without being stored here; onViewCreated and onLoadMore rely on the presenter
        // field holding this object.
        return new TourFragmentPresenter();
    }

    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once per fragment instance; when the view is recreated, the same cached view
        // and widgets are reused.
        if (contentView == null) {
            context = getActivity();
            contentView = LayoutInflater.from(context).inflate(com.dallarel.activity.R.layout.cmtview, null);
            initViews();
        }
        // Detaches the cached view from any earlier parent before returning it, since Android will
        // not add a child that already has one.
        ViewGroup vp = (ViewGroup) contentView.getParent();
        if (vp != null) vp.removeView(contentView);
        return contentView;
    }

    private void initViews() {
        listView = (TornerexListView) contentView.findViewById(R.id.listView);
        listView.addItemDecoration(new TornerexListView.CardDecoration());
        mMoreHolder = AutoMoreListViewHolder.generate(listView);

        mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);

        loading = (V4LoadingView) contentView.findViewById(R.id.error_page_v4);
        loading.setCallback(this);

        loading();
    }

    /**
     * userId matters only when the adapter is first created, where it decides whether rows get a
     * long-press handler. This method does not reset the load-more footer; notifyRefreshComplete
     * does that.
     */
    public void setDataPage(List<FavTour> data, long userId) {

        if (adapter == null) {
            adapter = new TourListAdapter(data, userId);
            listView.setAdapter(adapter);
        } else {
            adapter.setTours(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the refresh spinner and resets the load-more footer; notifyRefreshFailed stops only
     * the spinner and leaves the footer to notifyMoreFailed.
     */
    public void notifyRefreshComplete() {
        mSwipeLayout.setRefreshing(false);
        mMoreHolder.loadFinish();
    }

    public void notifyRefreshFailed() {
        mSwipeLayout.setRefreshing(false);
    }

    public void notifyMoreFailed() {
        mMoreHolder.loadFailed();
    }

    public void loading() {
        loading.loading();
    }

    /**
     * Changes only the overlay and leaves the refresh spinner running.
     */
    public void loadingError() {
        loading.error();
    }

    public void loadingOk() {
        loading.ok();
    }

    public void showEmptyView() {
        loading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.hint_no_fav_tour));
    }

    /**
     * Index 0 passes the tour id to the presenter, and index 1 only closes the dialog. The dialog
     * is built on the context captured when the view was first created.
     */
    public void showDialog(final long tourId) {

        String[] arrayFruit = new String[] {
                "取消赞",
                "取消"
        };

        AlertDialog.Builder builder  = new AlertDialog.Builder(context);
        builder.setTitle("操作");
        builder.setItems(arrayFruit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        if (TourFragment.this.presenter != null && TourFragment.this.presenter instanceof TourFragmentPresenter) {
                            ((Callback)TourFragment.this.presenter).onDialogConfirmClicked(tourId);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onRetryLoading() {
        // Retry from the error overlay reaches the presenter only when it is the expected
        // presenter class.
        if (presenter != null && presenter instanceof TourFragmentPresenter) {
            ((Callback)presenter).onRetryLoading();
        }
    }

    /**
     * Casts without a type check, so a presenter that does not implement Callback throws
     * ClassCastException here.
     */
    @Override
    public void onLoadMore() {
        ((Callback)presenter).onLoadMore();
    }

    public  void showLoadingMore() {
        mMoreHolder.showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null && presenter instanceof TourFragmentPresenter) {
            ((Callback)presenter).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds tour cards by position and turns taps and long presses into presenter calls.
     */
    class TourListAdapter extends RecyclerView.Adapter<TourBaseHolder> {

        private List<FavTour> getData() {
            return tours;
        }

        /**
         * May be null, in which case getItemCount reports zero. setTours swaps the reference
         * without notifying; setDataPage calls notifyDataSetChanged afterwards.
         */
        private List<FavTour> tours;

        private long userId;

        public TourListAdapter(List<FavTour> tours, long userId) {
            this.userId = userId;
            this.tours = tours;
        }

        public void setTours(List<FavTour> tours) {
            this.tours = tours;
        }

        @Override
        public TourBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return TourBaseHolder.GENERATOR.generate(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(TourBaseHolder holder, final int position) {
            // When a FavTour's tour is null, the holder gets no data and both listeners are
            // cleared, so a recycled holder does not keep an earlier row's handlers.
            Tour tour = tours.get(position).tour;
            if (tour != null) {
                holder.setData(tour);
                // userId is fixed per adapter, so long press is enabled either on every row with a
                // tour or on none.
                if (userId == AccountConfig.getUserIdForLong()) {
                    holder.ripple.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (TourFragment.this.presenter != null && TourFragment.this.presenter instanceof TourFragmentPresenter) {
                                ((Callback)presenter).onItemLongClicked(position);
                            }
                            // Consumes the long press, so the tap listener does not fire after it.
                            return true;
                        }
                    });
                }

                holder.ripple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps reach the presenter only when it is the expected presenter class,
                        // and they carry the bound position.
                        if (presenter != null && presenter instanceof TourFragmentPresenter) {
                            ((Callback)presenter).onItemClicked(position);
                        }
                    }
                });
            } else {
                holder.ripple.setOnClickListener(null);
                holder.ripple.setOnLongClickListener(null);
            }

        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows rather than throwing.
            return tours == null ? 0 : tours.size();
        }
    }

    /**
     * Load-more is not part of this interface; TourFragment receives it and calls onLoadMore here
     * instead.
     */
    public interface Callback extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
        void onItemLongClicked(int position);

        void onItemClicked(int position);

        void onDialogConfirmClicked(long tourId);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRetryLoading();

        void onViewInit(long userId);

        void onLoadMore();
    }
}
