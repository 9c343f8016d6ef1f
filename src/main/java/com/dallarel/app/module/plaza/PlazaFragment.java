/*
 * Hosts the plaza feed: a list inside a pull-to-refresh layout, with a load-more footer and a
 * full-page loading view, all driven by PlazaPresenter. The view tree and adapter are built on the
 * first onCreateView and reused after that, and onViewCreated then hands control to the presenter.
 * The presenter installs the refresher and the page-down retriever. It then pushes results in
 * through setData, addData, insertAD and the show methods, while the fragment only updates
 * widgets.
 */
package com.dallarel.app.module.plaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaren.sdk.model.image.ImageAd;
import com.dallarel.activity.R;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayData_AD_1_1;
import com.dallarel.display.adapter.DisplayRecyclerAdapter;
import com.dallarel.display.data.IDisplayData;
import com.dallarel.framework.comm.PageDownRetriever;
import com.dallarel.framework.comm.Refresher;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;

import java.util.List;

public class PlazaFragment extends TornerexMvpFragment<PlazaPresenter> {
    private View mRootView;
    private UICallback mCallback;
    private V4LoadingView loading;

    protected TornerexListView mListView;
    protected SwipeRefreshLayout mRefreshLayout;
    protected AutoMoreListViewHolder mListMoreHolder;
    protected DisplayRecyclerAdapter
            mPlazaAdapter;

    public static PlazaFragment newInstance() {
        return new PlazaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null; the real view is built in onCreateView below.
     */
    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated root is kept in a field and returned again when the fragment's view is
        // recreated, so widgets, adapter and loaded items survive.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.plaza_new, container, false);

            mCallback = new UICallback();
            loading = (V4LoadingView) mRootView.findViewById(R.id.loading);
            loading.setCallback(mCallback);

            mListView = (TornerexListView) mRootView.findViewById(R.id.list);
            mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefresh);
            mListMoreHolder = AutoMoreListViewHolder.generate(mListView);

            mPlazaAdapter = new DisplayRecyclerAdapter(getActivity());
            mListView.setAdapter(mPlazaAdapter);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.onViewCreated(savedInstanceState);
    }

    @Override
    protected PlazaPresenter createPresenter() {
        return PlazaPresenter.createPresenter();
    }

    /**
     * Called from the presenter's onViewCreated; mRefreshLayout and mListMoreHolder only exist
     * after onCreateView has run.
     */
    public void setRefresher(Refresher refresher) {
        mRefreshLayout.setRefresher(refresher);
    }

    public void setPageDownRetriever(PageDownRetriever retriever) {
        mListMoreHolder.setPageDownRetriever(retriever);
    }

    public void showLoading() {
        loading.loading();
    }

    /**
     * Only the first active indicator is reset, checked in this order: the full-page loader
     * switches to its error page, else the refresh spinner stops, else the load-more footer is
     * marked failed.
     */
    public void showError() {
        if (loading.isLoading()) {
            loading.error();
        } else if (mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        } else if (mListMoreHolder.isLoading()) {
            mListMoreHolder.loadFailed();
        }
    }

    public void toastNetworkError() {
        // Toasts only while the fragment is marked visible to the user, so a hidden page raises no
        // network error.
        if (getUserVisibleHint()) {
            ToastUtil.toastError(getActivity(), ClientErr.ERR_NETWORK);
        }
    }

    public void showContent() {
        loading.ok();
    }

    /**
     * Replaces the adapter's items and stops both the refresh spinner and the footer, whichever of
     * them started the request.
     */
    public void setData(List<DisplayData> data) {
        mPlazaAdapter.loadData(data);
        mRefreshLayout.setRefreshing(false);
        mListMoreHolder.loadFinish();
    }
    public void addData(List<DisplayData> data) {
        // The current item count is the index just past the last item, so the new page is
        // appended.
        int insertPositionStart = mPlazaAdapter.getItemCount();
        mPlazaAdapter.insert(insertPositionStart, data);
        mRefreshLayout.setRefreshing(false);
        mListMoreHolder.loadFinish();
    }
    /**
     * Inserts the ad as the sixth item (index 5) only when at least five items exist and index 5
     * is not already an ad. The size == 5 test comes first, so list.get(5) is never read on a
     * five-item list; with three items nothing is inserted.
     */
    public void insertAD(ImageAd imageAd) {
        List<IDisplayData> list = mPlazaAdapter.getData();
        if (list != null && list.size() >= 5 && (list.size() == 5 || !(list.get(5) instanceof
                DisplayData_AD_1_1))) {
            mPlazaAdapter.insert(5, new DisplayData_AD_1_1
                    (imageAd));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // Request code 1001 makes the refresh layout load again; other codes are ignored.
            case 1001:
                mRefreshLayout.load();
                break;
        }
    }

    /**
     * Retry button of the error page, forwarded to the presenter, which clears the data and starts
     * again from the first page.
     */
    public class UICallback implements V4LoadingView.ErrorPageCallback {

        @Override
        public void onRetryLoading() {
            presenter.onRetryLoading();
        }
    }
}
