/*
 * Shows a list of tours with pull-to-refresh, a full-page loading, error and empty view, and an
 * animated button that opens the tour-creation screen. The activity is the view half of an MVP
 * pair. onCreate wires the refresh and retry callbacks to the presenter, then calls the
 * presenter's onViewCreated. The presenter pushes results back through setData, addData and the
 * show methods. An inner adapter holds the tours and applies single-tour insert, update and delete
 * notifications by matching tour IDs. The create button is hidden while a load runs and appears
 * once a load finishes or fails.
 */
package com.dallarel.app.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dallarel.activity.R;
import com.dallarel.app.module.CommonTourListAdapter;
import com.dallarel.app.module.discoversticker.viewholder.V6SectionHolderEmpty;
import com.dallarel.app.module.fulltour.impl.InvokeUtil;
import com.dallarel.app.module.tour.view.AddTourActivity;
import com.dallarel.app.widget.viewholder.ViewHolderTourHead_1;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.framework.activity.TornerexMvpBaseActivity;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.dallarel.widget.appbar.TornerexAppBar;

import java.util.List;

/**
 * desc : 我的足迹列表
 */
public class MyTourListActivity extends TornerexMvpBaseActivity<MyTourListPresenter> {

    private TornerexAppBar toolbar;
    protected TornerexListView mListView;
    private SwipeRefreshLayout mListRefreshLayout;
    protected V4LoadingView loading;
    protected MyTourListAdapter myTourListAdapter;
    private View buttonAddTour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_list);

        toolbar = (TornerexAppBar) findViewById(R.id.appbar_normal);
        toolbar.setTitle(getString(R.string.title_profile_my_trips));

        buttonAddTour = findViewById(R.id.join_event);
        buttonAddTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewTour();
            }
        });
        // Hidden from the start, so the button first shows up through showRetrieveFinish or
        // showErrorView when the first load ends.
        hideCreateTourBtn();

        mListView = (TornerexListView) findViewById(R.id.list_content);
        // An empty section holder is appended as a list footer, below the last tour row.
        V6SectionHolderEmpty holder = V6SectionHolderEmpty.GENERATOR.generate(getLayoutInflater(), mListView);
        holder.setHeightDimen(8, 1);
        mListView.addFooterView(holder.getView());

        mListRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mListRefreshLayout.setEnabled(true);
        mListRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onViewRefresh();
            }
        });

        loading = (V4LoadingView) findViewById(R.id.loading);
        loading.setCallback(new V4LoadingView.ErrorPageCallback() {
            @Override
            public void onRetryLoading() {
                presenter.onRetryLoading();
            }
        });

        // Must run after every view above is bound. The presenter immediately calls showLoading,
        // which uses loading, mListRefreshLayout and buttonAddTour.
        presenter.onViewCreated(getIntent(),savedInstanceState);
    }

    /**
     * The first call creates the adapter, fills it and attaches it to the list. Later calls swap
     * the data and redraw every row.
     */
    public void setData(List<Tour> data) {
        if (myTourListAdapter == null) {
            myTourListAdapter = new MyTourListAdapter(this);
            myTourListAdapter.setData(data);
            mListView.setAdapter(myTourListAdapter);
        } else {
            myTourListAdapter.setData(data);
            myTourListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a further batch at the end of the list. If there is no adapter yet, or it holds no
     * items, this falls back to setData so the adapter is created and attached. For example, with
     * 10 tours shown and 5 arriving, they are inserted at position 10.
     */
    public void addData(List<Tour> data) {
        if (myTourListAdapter == null || myTourListAdapter.getItemCount() == 0) {
            setData(data);
        } else {
            myTourListAdapter.insert(myTourListAdapter.getItemCount(), data);
        }
    }

    public void showLoadOk() {
        loading.ok();
        if (mListRefreshLayout.isRefreshing()) {
            mListRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * With nothing on screen, the full-page loader is shown. Otherwise only the swipe spinner
     * runs, so existing rows stay visible during a reload.
     */
    public void showLoading() {
        if (myTourListAdapter == null || myTourListAdapter.getItemCount() == 0) {
            loading.loading();
        } else {
            mListRefreshLayout.setRefreshing(true);
        }
        hideCreateTourBtn();
    }

    private void showEmptyView() {
        if (mListRefreshLayout.isRefreshing()) {
            mListRefreshLayout.setRefreshing(false);
        }
        loading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.empty_page_my_tour_list));
    }

    /**
     * If the full-page loader is active, it switches to the error page, whose retry goes back to
     * presenter.onRetryLoading. If rows are already shown, they are kept and only the spinner
     * stops. The toast and the create button appear in both cases.
     */
    public void showErrorView(int code, String msg) {
        if (loading.isLoading()) {
            loading.error();
        } else {
            if (mListRefreshLayout.isRefreshing()) {
                mListRefreshLayout.setRefreshing(false);
            }
        }
        ToastUtil.toastError(this, code, msg);
        showCreateTourBtn();
    }

    /**
     * Called when a load stream ends. The empty page is shown only when the adapter has no tours.
     */
    public void showRetrieveFinish() {
        if (myTourListAdapter == null || myTourListAdapter.getItemCount() == 0) {
            showEmptyView();
        }
        showCreateTourBtn();
    }

    /**
     * Only a hidden button is reset to transparent and 1% scale first, so it pops in. An already
     * visible button just re-runs the 200 ms animation to full size from its current state.
     */
    private void showCreateTourBtn() {
        if (buttonAddTour.getVisibility() != View.VISIBLE) {
            buttonAddTour.setVisibility(View.VISIBLE);
            buttonAddTour.setAlpha(0);
            buttonAddTour.setScaleX(0.01f);
            buttonAddTour.setScaleY(0.01f);
        }
        buttonAddTour.animate().alpha(1).scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    private void hideCreateTourBtn() {
        buttonAddTour.setVisibility(View.GONE);
    }

    /**
     * Adapter over the inherited tours list. Besides paging, it applies tour-level changes located
     * by ID through getTourPosition.
     */
    private class MyTourListAdapter extends CommonTourListAdapter<Tour> {
        public MyTourListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(Tour data, ViewHolderTourHead_1 holder, int position) {
            if (data != null) {
                holder.setUserId(presenter.getUserId());
                holder.setData(data);
            }
        }

        /**
         * Works as an upsert. A tour whose ID is already listed replaces that row in place. A new
         * tour goes to the front, showLoadOk clears any loading or empty page, and the list
         * scrolls to the top to reveal it.
         */
        public void notifyTourInserted(Tour tourHead) {
            int position = getTourPosition(tourHead.getID());
            if (position >= 0) {
                tours.set(position, tourHead);
                notifyItemChanged(position);
            } else {
                tours.add(0, tourHead);
                if (tours.size() != 0) {
                    showLoadOk();
                }
                notifyItemInserted(0);
                mListView.scrollToPosition(0);
            }
        }

        /**
         * Unlike insert, an ID that is not in the list is ignored here.
         */
        public void notifyTourUpdated(Tour tourHead) {
            int position = getTourPosition(tourHead.getID());
            if (position >= 0) {
                tours.set(position, tourHead);
                notifyItemChanged(position);
            }
        }

        /**
         * Unknown IDs are ignored. Removing the last remaining tour switches to the empty page
         * before the removal animation is notified.
         */
        public void notifyTourDeleted(ID_Tour tourId) {
            int position = getTourPosition(tourId);
            if (position >= 0) {
                tours.remove(position);
                if (tours.size() == 0) {
                    showEmptyView();
                }
                notifyItemRemoved(position);
            }
        }

        public void insert(int position, List<Tour> data) {
            // Does nothing for null or empty data, or for a position outside 0..size. A position
            // equal to size appends.
            if (data == null || data.size() == 0 || position < 0 || position > tours.size()) {
                return;
            }
            tours.addAll(position, data);
            notifyItemRangeInserted(position, data.size());
        }

        /**
         * Linear scan comparing IDs with sameAs. It returns -1 for a null ID, a null list or no
         * match, and callers use -1 to mean not present.
         */
        private int getTourPosition(ID_Tour id_tour) {
            if (id_tour == null) {
                return -1;
            }
            List<Tour> t = tours;
            if (t != null) {
                for (int i = 0; i < t.size(); i++) {
                    if (id_tour.sameAs(t.get(i).getID())) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    protected void viewMyTour(ID_Tour tourID) {
        InvokeUtil.viewTour(this, tourID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the class-wide download tags kept by the tour head row holder once this screen is
        // destroyed.
        ViewHolderTourHead_1.clearDownloadTags();
    }

    /**
     * These outer notify methods drop events that arrive before the first data has created the
     * adapter.
     */
    public void notifyTourInserted(Tour tourId) {
        if (myTourListAdapter != null) {
            myTourListAdapter.notifyTourInserted(tourId);
        }
    }

    public void notifyTourUpdated(Tour tour) {
        if (myTourListAdapter != null) {
            myTourListAdapter.notifyTourUpdated(tour);
        }
    }

    public void notifyTourDeleted(ID_Tour tourId) {
        if (myTourListAdapter != null) {
            myTourListAdapter.notifyTourDeleted(tourId);
        }
    }

    /**
     * Opens the add-tour screen for a result, with request code 1421 and a "from" extra naming
     * this list as the source.
     */
    private void createNewTour() {
        Intent intent = new Intent(this, AddTourActivity.class);
        intent.putExtra("from", "tourList");
        this.startActivityForResult(intent, 1421);
    }

    /**
     * Gives the presenter a Context for registering its broadcast receivers.
     */
    public Context getContext() {
        return this;
    }

    @Override
    protected MyTourListPresenter createPresenter() {
        return new MyTourListPresenter(getIntent());
    }
}
