package com.tornerex.lib.framework.mvp.presenter;

import com.tornerex.lib.framework.mvp.view.MvpView;

/**
 * Presenter of the MVP pattern, bound to a single mvpView.
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * Set or attach the mvpView to this presenter
     */
    void attachView(V mvpView);

    /**
     * Will be called if the mvpView is destroyed. Presenter should make sure to unsubscribe rx subscription.
     */
    void detachView(boolean retainInstance);


}
