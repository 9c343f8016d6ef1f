/*
 * Activity base for screens that switch between a loading/error widget and a content view, as a
 * presenter calls the MvpLceView methods. onCreate looks up both views by the ids subclasses
 * supply and fails at once if either is missing. Each show method then hides one view and hands
 * the other its state or message.
 */
package com.tornerex.lib.framework.mvp.lce;

import android.os.Bundle;
import android.view.View;

import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.TornerexMvpActivity;
import com.tornerex.lib.ui.widget.TornerexLoadingView;

public abstract class MvpLceActivity<LV extends TornerexLoadingView, CV extends View, M, V extends MvpLceView<M>, P extends MvpPresenter<V>> extends TornerexMvpActivity<P> implements MvpLceView<M> {
    protected LV loadingView;
    protected CV contentView;

    protected abstract int getContentViewId();

    protected abstract int getLoadingViewId();

    @Override
    protected void onCreate(Bundle arg0) {
        // The layout must already be set by the time this returns, otherwise findViewById returns
        // null and the checks below throw.
        super.onCreate(arg0);
        loadingView = (LV) findViewById(getLoadingViewId());
        contentView = (CV) findViewById(getContentViewId());

        if (loadingView == null) {
            throw new NullPointerException("Loading view is null! Have you specified a loading view in your layout xml file?");
        }
        if (contentView == null) {
            throw new NullPointerException("Content view is null! Have you specified a content view in your layout xml file?");
        }
    }

    @Override
    public void showLoading(String loadingMessage) {
        // INVISIBLE rather than GONE keeps the content view's space in the layout while the
        // loading widget is showing.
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
        contentView.setVisibility(View.INVISIBLE);
        loadingView.showErrorPage(emptyMsg);
    }

}
