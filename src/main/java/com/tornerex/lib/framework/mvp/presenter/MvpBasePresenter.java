/*
 * Base presenter that tracks its view through a WeakReference, which attachView replaces and
 * detachView clears.
 */
package com.tornerex.lib.framework.mvp.presenter;

import com.tornerex.lib.framework.mvp.view.MvpView;

import java.lang.ref.WeakReference;

/**
 * Holds the attached view weakly, so a presenter that outlives its screen does not keep it alive.
 * Check isViewAttached before using getView from asynchronous callbacks.
 */
public class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V mvpView) {
        // Attaching again replaces the old reference, so only the latest view is held.
        viewRef = new WeakReference<V>(mvpView);
    }

    /**
     * The attached view, or null once it is detached or collected.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    @Override
    public void detachView(boolean retainInstance) {
        // retainInstance is not used here, so the reference is dropped either way. A second detach
        // does nothing because viewRef is already null.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
