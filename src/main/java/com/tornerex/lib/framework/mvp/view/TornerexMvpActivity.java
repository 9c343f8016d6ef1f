/*
 * Ties a presenter to the activity's lifetime. Each onCreate makes a new presenter and attaches
 * this activity as its view, and onDestroy detaches it with retainInstance false.
 */
package com.tornerex.lib.framework.mvp.view;

import android.os.Bundle;

import com.tornerex.lib.framework.TornerexActivity;
import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;

/**
 * Activity bound to a presenter: created and attached in onCreate, detached in onDestroy.
 */
public abstract class TornerexMvpActivity<P extends MvpPresenter> extends TornerexActivity implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // createPresenter may return null; the activity then runs without a presenter, and both
        // lifecycle hooks skip it.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView(false);
        }
    }
}
