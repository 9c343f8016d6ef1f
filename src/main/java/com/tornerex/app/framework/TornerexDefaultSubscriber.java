package com.tornerex.app.framework;

import android.support.annotation.CallSuper;

import com.tornerex.lib.framework.DefaultSubscriber;

/**
 * Default implementation of {@link DefaultSubscriber} for Tornerex.
 *
 * Applications can do customized subscriber by implements {@link TornerexObserver}.
 */
public abstract class TornerexDefaultSubscriber<T> extends DefaultSubscriber<T> implements TornerexObserver<T> {

    @Override
    public void onCompleted() {
        // In each callback the superclass handling runs first, then the Tornerex callback.
        super.onCompleted();
        onOver();
    }

    /**
     * Subclasses overriding onError must call super so the base subscriber handling and onFail
     * both still run.
     */
    @CallSuper
    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        onFail(new TornerexErrorBundle(throwable));
    }

    @Override
    public void onNext(T t) {
        super.onNext(t);
        onRetrieve(t);
    }

}
