/*
 * Unlike the activity base, the presenter outlives the fragment's view: it stays in the field
 * across onDestroyView, so a rebuilt view reattaches the same presenter.
 */
package com.dallarel.framework.activity;

import android.os.Bundle;
import android.view.View;

import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.MvpView;

/**
 * Base of the MVP fragments: a TornerexBaseFragment (so it can be created by name and asked about
 * back presses) bound to a presenter the way the library's TornerexMvpFragment does. The presenter
 * is created and attached in onViewCreated, after the view exists, and detached in onDestroyView.
 */
public abstract class TornerexMvpBaseFragment<P extends MvpPresenter> extends TornerexBaseFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            // createPresenter runs once per fragment instance, or again on the next view if it
            // returned null.
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // getRetainInstance tells the presenter whether the fragment itself survives beyond
            // this view.
            presenter.detachView(getRetainInstance());
        }
    }

    public P getPresenter() {
        return presenter;
    }
}
