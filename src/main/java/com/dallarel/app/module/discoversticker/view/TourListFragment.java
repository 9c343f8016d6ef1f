/*
 * Shows a scrolling list of tours under a filter bar, with a loading view that covers the list
 * while the first page loads, on error and when the result is empty. The presenter drives it
 * through the DataListView callbacks setLoadingPage, setDataPage and setErrorPage, while the
 * auto-more holder pulls further pages from the presenter's data source. UICallback sends
 * filter-panel changes and error retries back to the presenter, and a filter change also flags the
 * next data page to scroll the list back to its top.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.TourListPresenter;
import com.dallarel.app.module.discoversticker.viewholder.TourFilterHolder;
import com.dallarel.app.module.discoversticker.viewholder.TourWithGapHolder;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.display.adapter.HolderAdapter;
import com.dallarel.framework.activity.TornerexMvpBaseFragment;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

import java.util.List;

public class TourListFragment extends TornerexMvpBaseFragment<TourListPresenter>
        implements DataListView<List<? extends Tour>> {

    /**
     * One listener object is shared by the loading view and the filter bar, and it reaches the
     * presenter of the enclosing fragment.
     */
    private UICallback mUICallback = new UICallback();

    private V4LoadingView mLoading;
    private TornerexListView mTornerexListView;
    private TourFilterHolder mFilterHolder;
    private TourAdapter mAdapter;
    private AutoMoreListViewHolder mAutoMoreListHolder;

    /**
     * Set by a filter change and cleared by the next setDataPage, so only the page that answers
     * that change scrolls the list to the top.
     */
    private boolean scrollToHead = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_main_tour_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTornerexListView = (TornerexListView) view.findViewById(R.id.list);
        mLoading = (V4LoadingView) view.findViewById(R.id.loading);

        mLoading.setCallback(mUICallback);
        mFilterHolder = TourFilterHolder.GENERATOR.generate(view.findViewById(R.id.filter_bar));
        mFilterHolder.setOnPanelChangedListener(mUICallback);
        // The filter bar stays disabled until setDataPage finds there is something to filter or a
        // filter to undo.
        mFilterHolder.setEnabled(false);

        mAutoMoreListHolder = AutoMoreListViewHolder.generate(mTornerexListView);
        mAdapter = new TourAdapter(getActivity());

        // spacer header above the first cell
        View space = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.v6_cell_margin));
        space.setLayoutParams(params);
        // The header is added before setAdapter, which older ListView versions require.
        mTornerexListView.addHeaderView(space);

        mTornerexListView.setAdapter(mAdapter);
        presenter.attachView(this);
        presenter.onViewInit(this);

        mAutoMoreListHolder.setDataSource(presenter.getDataSource());
    }

    @Override
    protected TourListPresenter createPresenter() {
        return TourListPresenter.createPresenter(getActivity().getIntent());
    }

    @Override
    public boolean onBackPressed() {
        // Back first clears an active filter (a set filter, a badge other than -1 or a subtype
        // other than -1) and consumes the press; only with no filter active does it fall through
        // to the default handling.
        if (mFilterHolder.getFilter() != null || mFilterHolder.getBadge() != -1 || mFilterHolder.getSubType() != -1) {
            mFilterHolder.setFilter(null);
            return true;
        }
        return super.onBackPressed();
    }

    public void setShowFilter(boolean showFilter) {
        mFilterHolder.setVisibility(showFilter ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDataPage(List<? extends Tour> data) {
        mAdapter.loadData(data);
        mLoading.ok();
        mAutoMoreListHolder.loadFinish();
        if (mAdapter.getCount() == 0) {
            mLoading.showEmptyView(R.drawable.bg_dest_empty_trip, getString(R.string.discover_hint_no_tour));
        }

        if (scrollToHead) {
            scrollToHead = false;
            mTornerexListView.smoothScrollToPosition(0);
        }

        // The bar is enabled when there are tours or any filter is set, so a filter that produced
        // an empty page can still be changed or cleared.
        mFilterHolder.setEnabled((mAdapter.getCount() > 0)
                || mFilterHolder.getFilter() != null
                || mFilterHolder.getBadge() != -1
                || mFilterHolder.getSubType() != -1);
    }

    @Override
    public void setLoadingPage() {
        mLoading.loading();
    }

    @Override
    public void setErrorPage(int code, String msg) {
        // A failure during the full-page load clears the list and shows the retry page; a failure
        // while loading more marks only the footer as failed; in any other state the error is
        // ignored.
        if (mLoading.isLoading()) {
            mAdapter.loadData(null);
            mLoading.error();
        } else if (mAutoMoreListHolder.isLoading()) {
            mAutoMoreListHolder.loadFailed();
        }
    }

    public void setFilterOptions(StickerTag[] filterOptions) {
        mFilterHolder.setFilterOptions(filterOptions);
    }

    private class UICallback implements TourFilterHolder.OnPanelChangedListener, V4LoadingView.ErrorPageCallback {

        @Override
        public void onPanelChanged(TourFilterHolder panel, boolean fromUI) {
            // Asks for a scroll to the top once the refiltered data arrives.
            scrollToHead = true;
            presenter.onFilterChanged(TourListFragment.this, panel.getFilter(), panel.getBadge(), panel.getSubType());
        }

        @Override
        public void onRetryLoading() {
            presenter.onErrorRetry(TourListFragment.this);
        }
    }

    private class TourAdapter extends HolderAdapter<Tour, TourWithGapHolder> {

        public TourAdapter(Context context) {
            super(context, TourWithGapHolder.GENERATOR);
        }

        @Override
        protected void adaptData(TourWithGapHolder holder, Tour data, int position) {
            holder.setData(data);
            holder.setContextPresenter(presenter);
        }
    }
}
