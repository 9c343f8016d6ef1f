package com.tornerex.lib.service.repository.subscription;

import rx.Observable;

/**
 * Defines the subscription actions.
 * By using RxJava, we could define a series of action were bound to specifice Subscriber.
 */
public abstract class TornerexSubscribeAction<T> implements Observable.OnSubscribe<T> {
}
