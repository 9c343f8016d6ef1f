/*
 * Contract for holding Rx subscriptions under any request key, so one can be cancelled by key or
 * all can be cancelled together.
 */
package com.tornerex.lib.framework.mvp.presenter.util;

import rx.Subscription;

public interface SubscriptionControl {
    public Subscription subscribe(Object request, Subscription subscription);
    public Subscription unsubscribe(Object request);
    public Subscription get(Object request);
    public void unsubscribeAll();
}
