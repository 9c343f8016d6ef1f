package com.tornerex.app.framework;

import com.tornerex.lib.service.repository.subscription.DefaultObserver;

/**
 * Default implementation of {@link DefaultObserver} for Tornerex.
 *
 * Applications can do customized subscriber by implements {@link TornerexObserver}.
 */
public abstract class TornerexDefaultObserver<T> implements DefaultObserver<T>, TornerexObserver<T> {

    @Override
    public void onCompleted() {
        onOver();
    }

    /**
     * Wraps the throwable so TornerexObserver implementations get an ErrorBundle rather than a raw
     * Throwable.
     */
    @Override
    public void onError(Throwable throwable) {
        onFail(new TornerexErrorBundle(throwable));
    }

    @Override
    public void onNext(T t) {
        onRetrieve(t);
    }
}
