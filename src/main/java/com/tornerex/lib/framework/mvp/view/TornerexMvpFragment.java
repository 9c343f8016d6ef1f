/*
 * Fragment base class that keeps one presenter across view rebuilds of the same fragment instance
 * and attaches it to each new view.
 */
package com.tornerex.lib.framework.mvp.view;

import android.os.Bundle;
import android.view.View;

import com.tornerex.lib.framework.TornerexFragment;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

/**
 * Fragment bound to a presenter. The presenter is created and attached in onViewCreated, after
 * the view exists, and detached in onDestroyView.
 */
public abstract class TornerexMvpFragment<P extends MvpPresenter> extends TornerexFragment implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A presenter kept from an earlier view, as when the fragment instance stays while its
        // view is rebuilt, is reattached instead of recreated.
        if (presenter == null) {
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
            // Passes getRetainInstance on to the presenter. MvpBasePresenter clears its view
            // reference whatever the flag says.
            presenter.detachView(getRetainInstance());
        }
    }
}
