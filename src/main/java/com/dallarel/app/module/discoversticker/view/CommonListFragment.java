/*
 * Hosts a list with swipe refresh and auto load-more, plus a loading/error/empty overlay, and
 * hands it to a CommonListPresenter. Once the views are bound, the fragment passes itself to the
 * presenter, which drives it through the CommonListView calls. These calls set the data sources
 * for refresh and paging and switch between the loading, data, error and empty pages. setDataPage
 * and setErrorPage also reset whichever progress indicator is active: the refresh spinner, the
 * load-more footer or the overlay.
 */
package com.dallarel.app.module.discoversticker.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallarel.activity.R;
import com.dallarel.app.ModuleFactory;
import com.dallarel.app.module.discoversticker.presenter.CommonListPresenter;
import com.dallarel.config.AccountConfig;
import com.dallarel.display.adapter.BaseHolderAdapter;
import com.dallarel.display.data.IDataSource;
import com.dallarel.framework.activity.TornerexMvpBaseFragment;
import com.dallarel.util.ToastUtil;
import com.dallarel.util.api.ClientErr;
import com.dallarel.widget.List.AutoMoreListViewHolder;
import com.dallarel.widget.List.TornerexListView;
import com.dallarel.widget.SwipeRefreshLayout;
import com.dallarel.widget.V4LoadingView;

public abstract class CommonListFragment<P extends CommonListPresenter> 
    extends TornerexMvpBaseFragment<P> 
    implements CommonListView {

    private SwipeRefreshLayout mRefreshLayout;
    private V4LoadingView mLoading;
    private TornerexListView mList;
    private AutoMoreListViewHolder mMoreHolder;
    private RelativeLayout mRoot;
    private BaseHolderAdapter adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh ListView is inflated below, so clearing the old adapter makes the next
        // setDataPage attach its adapter to the new list, even when the presenter passes the same
        // object.
        adapter = null;
        return inflater.inflate(R.layout.discover_main_list, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRoot = (RelativeLayout) view.findViewById(R.id.root);
        mLoading = (V4LoadingView) view.findViewById(R.id.loading);
        mList = (TornerexListView) view.findViewById(R.id.list);
        mList.setVisibility(View.VISIBLE);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mMoreHolder = AutoMoreListViewHolder.generate(mList);
        // Runs before presenter.onViewInit, so views a subclass adds here, such as list headers,
        // already exist when the presenter first sees the list.
        onListCreated(mList);
        mLoading.setCallback(mUICallback);
        // Called last so that every view field is assigned before the presenter can call back into
        // this fragment.
        presenter.onViewInit(this);
    }
    
    protected void onListCreated(TornerexListView mList) {
        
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
    public void setDragRefresh(IDataSource dataSource) {
        mRefreshLayout.setDataSource(dataSource);
    }

    @Override
    public void setDragMore(IDataSource dataSource) {
        mMoreHolder.setDataSource(dataSource);
    }

    @Override
    public void setDataPage(BaseHolderAdapter data) {
        // The list's adapter is swapped only when a different object arrives; later pages
        // delivered through the same adapter leave it untouched.
        if (adapter != data) {
            adapter = data;
            mList.setAdapter(adapter);
        }
        mRefreshLayout.setRefreshing(false);
        mMoreHolder.loadFinish();
        mLoading.ok();
        // An empty result still hides the overlay first; the presenter then decides what to show
        // next.
        if (adapter.getCount() == 0) {
            presenter.onDataEmpty(this);
        }
    }
    
    public void showContent() {
        mLoading.ok();
    }

    @Override
    public void setLoadingPage() {
        mLoading.loading();
    }

    @Override
    public void setErrorPage(int errCode, String msg) {
        // Messages appear only while the fragment is visible to the user; the indicator updates
        // below run either way.
        if (getUserVisibleHint()) {
            switch (errCode) {
                // Code 4 is handled as an expired login.
                case 4: {
                    // 需要登录
                    sessionExpireAction();
                } break;
                case ClientErr.ERR_NETWORK: { // access error. network error
                    ToastUtil.toastBarWarning(getString(R.string.title_network_error),
                            getString(R.string.info_network_error), null);
                } break;
                case ClientErr.ERROR_CAUSE_OF_OFFLINE_MODE: { // just show mask network
                    // error
                    // when offline mode
                    ToastUtil.toastBarWarning(getString(R.string.title_offline_mode),
                            getString(R.string.info_network_error), null);
                } break;
                default: {
                    // error depend on code
                    ToastUtil.toastBarError(msg, null, null);
                } break;
            }
        }
        // Only a first load switches the overlay to its error state; a failed refresh or page load
        // keeps the content already shown.
        if (mLoading.isLoading()) {
            // first loading
            mLoading.error();
        }
        // At most one of the two is reset, so while a refresh is spinning the load-more footer is
        // not marked as failed.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        } else if (mMoreHolder.isLoading()) {
            mMoreHolder.loadFailed();
        }
    }
    
    /**
     * Clears the stored account state, then shows a notice. The dismiss listener, not the button,
     * opens the login screen, so closing the dialog by any route leads to login.
     */
    protected void sessionExpireAction() {
        AccountConfig.clearWhenLogoutOrTokenInvalid();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage("登录已经过期，请登录后重试");
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ModuleFactory.invokeLoginActivity(getActivity());
            }
        });
        builder.create().show();
    }

    @Override
    public void setEmptyPage(int iconRes, String tips) {
        mLoading.showEmptyView(iconRes, tips);
    }

    private UICallback mUICallback = new UICallback();
    
    @Override
    public void refresh() {
        // Does nothing until setDragRefresh has supplied a data source; otherwise it jumps to the
        // top and starts a reload through the refresh layout.
        if (mRefreshLayout.getDataSource() != null) {
            mList.scrollToPosition(0);
            mRefreshLayout.load();
        }
    }

    /**
     * A retry from the error overlay is passed to the presenter, which decides how to reload.
     */
    private class UICallback implements V4LoadingView.ErrorPageCallback {
        @Override
        public void onRetryLoading() {
            presenter.onErrorRetry(CommonListFragment.this);
        }
    }
    
    @Override
    protected abstract P createPresenter();
}
