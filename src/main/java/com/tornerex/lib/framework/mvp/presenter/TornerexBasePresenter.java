/*
 * Presenter base that runs Observables on the common scheduler, delivers results on the Android
 * main scheduler, and records each Subscription in a controller keyed by its observer's
 * toString(). detachView cancels all recorded subscriptions, so work started through execute stops
 * once the view is detached.
 */
package com.tornerex.lib.framework.mvp.presenter;

import com.tornerex.lib.framework.mvp.presenter.util.SubscriptionControl;
import com.tornerex.lib.framework.mvp.presenter.util.SubscriptionController;
import com.tornerex.lib.framework.mvp.view.MvpView;
import com.tornerex.lib.framework.thread.SchedulerProvider;
import com.tornerex.lib.framework.thread.SchedulerProviderFactory;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class TornerexBasePresenter<V extends MvpView> extends MvpBasePresenter<V> {

    protected SchedulerProvider schedulerProvider;
    protected SchedulerProvider postSchedulerProvider;
    protected SubscriptionControl subscriptionController;

    public TornerexBasePresenter() {
        // wrapObservable reads the providers when it is called, so replacing them through the
        // setters affects only later execute calls.
        setSchedulerProvider(SchedulerProviderFactory.INSTANCE.createCommonSchedulerProvider());
        setPostSchedulerProvider(SchedulerProviderFactory.INSTANCE.createAndroidMainSchedulerProvider());
        subscriptionController = new SubscriptionController();
    }


    /**
     * subscribeOn chooses where the source does its work, and observeOn moves the observer's
     * callbacks onto the post scheduler, the Android main one by default.
     */
    protected <T> Observable<T> wrapObservable(Observable<T> observable) {
        return observable
                .subscribeOn(getSchedulerProvider().getScheduler())
                .observeOn(getPostSchedulerProvider().getScheduler());
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public void setSchedulerProvider(SchedulerProvider schedulerProvider) {
        this.schedulerProvider = schedulerProvider;
    }

    public SchedulerProvider getPostSchedulerProvider() {
        return postSchedulerProvider;
    }

    public void setPostSchedulerProvider(SchedulerProvider postSchedulerProvider) {
        this.postSchedulerProvider = postSchedulerProvider;
    }

    protected <T> Subscription execute(Observable<T> observable, Observer<? super T> subscriber) {
        Subscription subscription = wrapObservable(observable)
                .subscribe(subscriber);
        // unsubscribe looks the subscription up by the same string, so it needs an observer whose
        // toString() matches this one.
        subscriptionController.subscribe(subscriber.toString(), subscription);
        return subscription;
    }

    public void unsubscribe(Observer subscriber) {
        if (subscriptionController != null) {
            subscriptionController.unsubscribe(subscriber.toString());
        }
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (subscriptionController != null) {
            subscriptionController.unsubscribeAll();
        }
    }
}
