/*
 * Fragment view for a paged search list that hands its logic to SearchTourPresenter. onViewCreated
 * finds the list and the loading view, adds an 8dp spacer header and wraps the list in an
 * AutoMoreListViewHolder. It then calls the presenter through UICallback, and the presenter drives
 * the screen through the setters and getters here. Every call to the presenter goes through
 * validate, so a base presenter of another type is never cast.
 */
package com.dallarel.app.module.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dallarel.activity.R;
import com.dallarel.app.model.IListDataSource;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.util.device.DeviceConfig;

public class SearchTourFragmentMvp extends AbsSearchFragmentMvp {
    @Override
    public void onRetryLoading() {
        if (validate()) {
            ((SearchTourFragmentMvp.UICallback) presenter).onRetryLoading();
        }
    }

    /**
     * True only for a non-null SearchTourPresenter, which implements UICallback, so the casts
     * guarded by this check cannot fail.
     */
    private boolean validate() {
        return presenter!=null && (presenter instanceof SearchTourPresenter);
    }

    @Override
    protected AbsSearchPresenter createPresenter() {
        return new SearchTourPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (TornerexListView) view.findViewById(R.id.listView);
        loadingView = (V4LoadingView) view.findViewById(R.id.loading);
        View v = new View(getActivity());
        // The width of -1 is MATCH_PARENT. The height is 8dp turned into pixels for this device's
        // density.
        v.setLayoutParams(new AbsListView.LayoutParams(-1, DeviceConfig.getPxByDp(getActivity(), 8)));
        listView.addHeaderView(v);
        // The load-more holder must exist before the presenter is notified below, because the
        // presenter calls setDataSource on it right away.
        mDragMoreHolder = AutoMoreListViewHolder.generate(listView);

        // The spinner starts only on a fresh creation. A restored fragment leaves the loading view
        // alone.
        if (savedInstanceState == null) {
            loadingView.loading();
        }

        // With no presenter, or a presenter of another type, the search never starts and the view
        // stays in its current state.
        if (validate()) {
            ((SearchTourFragmentMvp.UICallback) presenter).onSearchTourFragmentMvpCreate(savedInstanceState);
        }

    }

    public void setDataSource(IListDataSource mModel) {
        mDragMoreHolder.setDataSource(mModel);
    }

    public void setLoadingViewOk() {
        loadingView.ok();
    }

    public void setLoadingViewError() {
        loadingView.error();
    }

    public void loadFinish() {
        mDragMoreHolder.loadFinish();
    }

    public void loadFail() {
        mDragMoreHolder.loadFailed();
    }

    public void setAdapter(SearchTourPresenter.TourAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public V4LoadingView getV4LoadingView() {
        return loadingView;
    }

    public AutoMoreListViewHolder getAutoMoreListViewHolder() {
        return mDragMoreHolder;
    }


    /**
     * Package-private contract that SearchTourPresenter implements; the fragment reaches the
     * presenter only through these two calls.
     */
    interface UICallback {
        void onRetryLoading();
        void onSearchTourFragmentMvpCreate(Bundle savedInstanceState);
    }

}
