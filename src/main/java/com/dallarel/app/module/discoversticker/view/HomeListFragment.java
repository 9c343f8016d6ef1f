/*
 * Hosts a list screen driven by a HomeListPresenter: onViewCreated wires the list, its bottom
 * auto-load helper and the loading view, then hands the fragment to the presenter, which reaches
 * it through setLoadingPage, setDataPage, setErrorPage and setEmptyPage. The loading view covers
 * the full-page states, while mMoreHolder tracks loading more at the list's end. setErrorPage
 * reports a failure to whichever of the two was loading. Subclasses supply the presenter and may
 * add list headers in onListCreated.
 */
package com.dallarel.app.module.discoversticker.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.module.discoversticker.presenter.HomeListPresenter;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.framework.activity.TornerexMvpBaseFragment;
import com.dallarel.util.ToastUtil;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.V4LoadingView;

/**
 * 列表型界面的基类，包括 加载中、加载失败、无数据、数据展示 四个状态，以及底部自动加载的功能。
 * 界面的4个状态由一个 [loading] 控制类管理，而列表部分由：
 *  - mList 列表类 {@link TornerexListView}
 *  - mMoreHolder 列表底部自动加载 一个帮助类
 * 共同管理。
 *
 */
public abstract class HomeListFragment<P extends HomeListPresenter> extends TornerexMvpBaseFragment<P>
        implements HomeListView {

    private RelativeLayout mRoot;
    private V4LoadingView mLoading;
    private HomeListFragment<P>.UICallback mUICallback = new UICallback();

    private TornerexListView mList;
    private AutoMoreListViewHolder mMoreHolder;
    private BaseHolderAdapter mAdapter;

    /**
     * 提供机会来做一些 ListView 的自定义操作：添加HeaderView 或者 FooterView，设置其他属性
     */
    protected void onListCreated(TornerexListView list) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_main_list_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = (RelativeLayout) view.findViewById(R.id.root);
        mLoading = (V4LoadingView) view.findViewById(R.id.loading);
        mList = (TornerexListView) view.findViewById(R.id.list);

        mList.setVisibility(View.VISIBLE); // 初始展示列表
        mMoreHolder = AutoMoreListViewHolder.generate(mList);

        // Runs before presenter.onViewInit below, so any headers a subclass adds are in place
        // before the presenter can set an adapter.
        onListCreated(mList);

        mLoading.setCallback(mUICallback);
        presenter.onViewInit(this); // 通知来请求内容嘛。
    }

    @Override
    public RelativeLayout getRoot() {
        return mRoot;
    }

    @Override
    public TornerexListView getList() {
        return mList;
    }

    @Override
    public V4LoadingView getLoading() {
        return mLoading;
    }

    @Override
    public void setDragMore(IDataSource dataSource) {
        mMoreHolder.setDataSource(dataSource);
    }

    public BaseHolderAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setDataPage(BaseHolderAdapter data) {
        // Only a new adapter instance is attached to the list. Passing the same adapter again
        // after it gained items skips setAdapter and just ends the loading states below.
        if (mAdapter != data) {
            mAdapter = data;
            mList.setAdapter(mAdapter);
        }
        // Both the bottom auto-load and the full-page loading are marked finished on every
        // delivery, whether it is a first page or a later one.
        mMoreHolder.loadFinish();
        mLoading.ok();

        // An empty result is handed back to the presenter to decide what to show, after the
        // loading view has already been set to ok.
        if (mAdapter.getCount() == 0) {
            presenter.onDataEmpty(this);
        }
    }

    @Override
    public void setLoadingPage() {
        mLoading.loading();
    }

    @Override
    public void setErrorPage(int errorTip, String errorMsg) {
        // The full-page error is shown only if the page was still loading, so a failure while
        // loading more keeps the existing list visible. The toast is shown in either case.
        if (mLoading.isLoading()) {
            mLoading.error();
        }
        if (mMoreHolder.isLoading()) {
            mMoreHolder.loadFailed();
        }
        ToastUtil.toastError(getActivity(), errorTip, errorMsg);
    }

    @Override
    public void setEmptyPage(int emptyIcon, String emptyTxt) {
        mLoading.showEmptyView(emptyIcon, emptyTxt);
    }

    public void setToolbar(Toolbar toolbar) {
        // Toolbar and title changes are only forwarded when the host is a SingleFragmentActivity;
        // under any other activity these calls do nothing.
        if (getActivity() instanceof SingleFragmentActivity) {
            ((SingleFragmentActivity)getActivity()).setExternalToolbar(toolbar);
        }
    }

    public void showTitle(boolean show, boolean isNeedAnim) {
        if (getActivity() instanceof SingleFragmentActivity) {
            ((SingleFragmentActivity) getActivity()).showTitle(show, isNeedAnim);
        }
    }

    public CharSequence getTitle() {
        return getActivity().getTitle();
    }

    @Override
    protected abstract P createPresenter();

    /**
     * Retry on the loading view's error page asks the presenter to load again, passing this
     * fragment as the view.
     */
    private class UICallback implements V4LoadingView.ErrorPageCallback {

        @Override
        public void onRetryLoading() {
            presenter.onErrorRetry(HomeListFragment.this);
        }
    }
}
