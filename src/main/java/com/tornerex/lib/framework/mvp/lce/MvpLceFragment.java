/*
 * Fragment counterpart of the LCE activity: it resolves the loading widget and content view from
 * the fragment's own view in onViewCreated, then toggles them as the presenter calls the
 * MvpLceView methods. The show methods dereference both fields, so they must not be called before
 * onViewCreated has run.
 */
package com.tornerex.lib.framework.mvp.lce;

import android.os.Bundle;
import android.view.View;

import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpFragment;
import com.tornerex.lib.ui.widget.TornerexLoadingView;

public abstract class MvpLceFragment<LV extends TornerexLoadingView, CV extends View, M, V extends MvpLceView<M>, P extends MvpPresenter<V>> extends TornerexMvpFragment<P> implements MvpLceView<M> {
    protected LV loadingView;
    protected CV contentView;

    protected abstract int getContentViewId();

    protected abstract int getLoadingViewId();

    @Override
    public void showLoading(String loadingMessage) {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.showLoading(loadingMessage);
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String errorMsg) {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.showErrorPage(errorMsg);
    }

    @Override
    public void showEmptyPage(String emptyMsg) {
        // An empty result reuses the error page, so the widget shows emptyMsg exactly as it would
        // show an error message.
        contentView.setVisibility(View.INVISIBLE);
        loadingView.showErrorPage(emptyMsg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookups search only the view returned from onCreateView, so both ids must be inside
        // that layout. A missing id fails here rather than later in a show method.
        loadingView = (LV) view.findViewById(getLoadingViewId());
        contentView = (CV) view.findViewById(getContentViewId());
        if (loadingView == null) {
            throw new NullPointerException("Loading view is null! Have you specified a loading view in your layout xml file?");
        }
        if (contentView == null) {
            throw new NullPointerException("Content view is null! Have you specified a content view in your layout xml file?");
        }
    }
}
