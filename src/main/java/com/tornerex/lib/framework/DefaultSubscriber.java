/*
 * Base RxJava Subscriber with empty callbacks. An error reaching onError is ignored unless a
 * subclass overrides it.
 */
package com.tornerex.lib.framework;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing by default; subclasses override the ones they need.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
