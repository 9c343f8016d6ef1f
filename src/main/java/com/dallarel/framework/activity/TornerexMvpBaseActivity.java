/*
 * Subclasses reach the presenter through the protected field or getPresenter; it is null before
 * onCreate runs and stays null for the screen's life when createPresenter returns null.
 */
package com.dallarel.framework.activity;

import android.os.Bundle;

import com.tornerex.lib.framework.mvp.presenter.MvpPresenter;
import com.tornerex.lib.framework.mvp.view.MvpView;

/**
 * Base of the MVP screens. It keeps everything of TornerexBaseActivity (page stack, swipe back,
 * refer data, popups), so these screens go wherever a TornerexBaseActivity is expected, and binds
 * a presenter the way the library's TornerexMvpActivity does: created and attached in onCreate,
 * detached in onDestroy.
 */
public abstract class TornerexMvpBaseActivity<P extends MvpPresenter> extends TornerexBaseActivity implements MvpView {

    protected P presenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only after super.onCreate, so everything the base activity sets up already
        // exists when the presenter is built.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Detached after super.onDestroy, and the field is not cleared, so getPresenter still
            // returns the detached presenter.
            presenter.detachView(false);
        }
    }

    public P getPresenter() {
        return presenter;
    }
}
