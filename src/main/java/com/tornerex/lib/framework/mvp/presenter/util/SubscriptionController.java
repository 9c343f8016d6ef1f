/*
 * Keeps RxJava subscriptions in a Hashtable keyed by request object. subscribe stores one,
 * unsubscribe removes and cancels one, and unsubscribeAll cancels every entry and then empties the
 * table.
 */
package com.tornerex.lib.framework.mvp.presenter.util;

import java.util.Hashtable;
import java.util.Iterator;

import rx.Subscription;

public class SubscriptionController implements SubscriptionControl {

    /**
     * Hashtable rejects null keys and values, so a null request or subscription throws
     * NullPointerException.
     */
    protected Hashtable<Object, Subscription> subscriptions;

    public SubscriptionController() {
        subscriptions = new Hashtable<Object, Subscription>();
    }


    @Override
    public Subscription unsubscribe(Object reqCode) {

        // The entry is removed even if its subscription has already finished; an unknown key
        // returns null.
        Subscription subscription = subscriptions.remove(reqCode);
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        return subscription;
    }

    @Override
    public Subscription get(Object request) {
        return subscriptions.get(request);
    }

    @Override
    public void unsubscribeAll() {

        Iterator<Object> itr = subscriptions.keySet().iterator();

        while(itr.hasNext()) {
            Object req = itr.next();
            Subscription sub = get(req);

            if(sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }
        // Clearing after the loop, rather than removing entries inside it, keeps the key iterator
        // valid.
        subscriptions.clear();
    }

    @Override
    public Subscription subscribe(Object reqCode, Subscription subscription) {
        // Storing under a key that is already present replaces the old subscription without
        // unsubscribing it.
        subscriptions.put(reqCode, subscription);
        return subscription;
    }
}
