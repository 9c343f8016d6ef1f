/*
 * Renders the discover home: a loading/error page, a pull-to-refresh list of DisplayData rows, a
 * header section for offline articles, and a blank footer. The DiscoverPresenter drives it. The
 * fragment builds its views in onCreateView, then hands control to the presenter in onViewCreated
 * and again in onResume. The presenter calls back into showLoading, showError, showContent,
 * setData and the showOfflineArticles methods. Retries from the error page flow back to the
 * presenter through UICallback.
 */
package com.dallarel.app.module.discoversticker;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.viewholder.BlankSectionHolder;
import com.dallarel.app.module.discoversticker.viewholder.DiscoverOfflineSectionHolder;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.v6.ArticleDisplayData;
import com.dallarel.data.v6.ArticleDownloadInfo;
import com.dallarel.data.v6.SectionTitle;
import com.dallarel.display.adapter.DisplayHolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;
import com.tornerex.lib.util.imageloader.TornerexImageLoader;

import java.util.List;

public class DiscoverFragment extends TornerexMvpFragment<DiscoverPresenter> {

    private UICallback mCallback;
    
    private V4LoadingView mLoadingView;
    
    protected SwipeRefreshLayout mRefreshLayout;
    protected TornerexListView mListView;

    protected DisplayHolderAdapter mDiscoverAdapter;
    
    protected LinearLayout offlineSectionLayout;
    protected DiscoverOfflineSectionHolder mOfflineHolder;

    public DiscoverFragment(){}

    public static DiscoverFragment newInstance(){
        return new DiscoverFragment();
    }

    @Override
    public View onCreateViewDelegate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view; the real layout is inflated in the onCreateView override below, after
        // it calls the superclass version.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.discover_sticker_main, container, false);
        mCallback = new UICallback();
        mLoadingView = (V4LoadingView) rootView.findViewById(R.id.loading);
        mLoadingView.setCallback(mCallback);
        
        mListView = (TornerexListView) rootView.findViewById(R.id.listview_discover);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Image loading pauses while a fling is settling and resumes when the list is idle
                // or being dragged by a finger.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        TornerexImageLoader.getInstance().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        TornerexImageLoader.getInstance().pause();
                        break;
                }
            }
        });
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        
        BlankSectionHolder blankFooter = BlankSectionHolder.GENERATOR.generate(inflater, mListView);
        blankFooter.setHeightDimen(60, 1);
        mListView.addFooterView(blankFooter.getView());
        // The offline-article section sits as a list header, so it scrolls with the content and is
        // controlled only through mOfflineHolder.
        mOfflineHolder = DiscoverOfflineSectionHolder.GENERATOR.generate(LayoutInflater.from(getActivity()), mListView);
        mListView.addHeaderView(mOfflineHolder.getView());

        mDiscoverAdapter = new DisplayHolderAdapter(getActivity());
        mListView.setAdapter(mDiscoverAdapter);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts work only once the views exist, because its first calls use
        // mLoadingView and mRefreshLayout.
        presenter.onViewCreated(savedInstanceState);
    }

    @Override
    protected DiscoverPresenter createPresenter() {
        return DiscoverPresenter.createPresenter();
    }

    public void setListDragDataSource(IDataSource dataSource){
        mRefreshLayout.setDataSource(dataSource);
    }

    public void showLoading() {
        mLoadingView.loading();
    }

    /**
     * During a full-page load, this switches to the error page, which offers a retry via
     * UICallback. During a pull-to-refresh, it only stops the spinner so the rows already shown
     * stay visible.
     */
    public void showError() {
        if (mLoadingView.isLoading()) {
            mLoadingView.error();
        }
        else if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void toastNetworkError() {
        if (getUserVisibleHint()) { // 仅在页面对用户可见时提示
            ToastUtil.toastError(getActivity(), ClientErr.ERR_NETWORK);
        }
    }

    public void showContent() {
        mLoadingView.ok();
    }

    /**
     * Loading new rows also ends any pull-to-refresh in progress.
     */
    public void setData(List<DisplayData> data) {
        mDiscoverAdapter.loadData(data);
        mRefreshLayout.setRefreshing(false);
    }

    public void showOfflineArticles(int size, int updateableCnt, ArticleDownloadInfo article) {
        showOfflineArticles(size, updateableCnt, article, true);
    }

    /**
     * A size of 0 or a null article clears the header title and content. Otherwise the title shows
     * the count or the updatable count. For example, size 5 with updateableCnt 0 gives "5", while
     * updateableCnt 2 gives "2篇可更新".
     */
    public void showOfflineArticles(int size, int updateableCnt, ArticleDownloadInfo article, boolean coverClickable) {
        if (size == 0 || article == null) {
            mOfflineHolder.setTitle(null);
            mOfflineHolder.setContent(null, false);
        }
        else {
            mOfflineHolder.setTitle(SectionTitle.buildOfflineTitle(updateableCnt == 0 ? size + "" : updateableCnt + "篇可更新"));
            mOfflineHolder.setContent(new ArticleDisplayData(article, 1), coverClickable);
        }
    }

    /**
     * Rewrites only the header title, and only while the header is visible. The count here comes
     * from the list size rather than the stored article count.
     */
    public void showUpdate(List<ArticleDisplayData> displayDataList, int updateableCnt) {
        if (mOfflineHolder.isVisible()) {
            mOfflineHolder.setTitle(SectionTitle.buildOfflineTitle(updateableCnt == 0 ? displayDataList.size() + "" : updateableCnt + "篇可更新"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResume();
    }

    /**
     * Connects the error page's retry action to the presenter.
     */
    public class UICallback implements V4LoadingView.ErrorPageCallback {

        @Override
        public void onRetryLoading() {
            presenter.onRetryLoading();
        }

    }

}
