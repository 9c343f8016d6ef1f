/*
 * Runs a cloud data source when an RxJava subscriber attaches and turns its string response into
 * one stream event. A non-null result is emitted and followed by completion. A null result sends
 * the exception stored in the response instead. Anything thrown during the request, logging or
 * emission is wrapped in a TornerexException and sent to onError.
 */
package com.tornerex.lib.service.repository.subscription;

import com.tornerex.lib.framework.exception.TornerexException;
import com.tornerex.lib.service.network.response.NetworkStringResponse;
import com.tornerex.lib.service.repository.datasource.cloud.AbstractCloudDataSource;
import com.tornerex.lib.util.debug.Logger;

import rx.Subscriber;

/**
 * Execute the Tornerex request and return the result.
 */
public class TornerexStringResponseSubscription extends TornerexSubscribeAction<String>{

    protected AbstractCloudDataSource cloudDataSource;

    public TornerexStringResponseSubscription(AbstractCloudDataSource cloudDataSource) {
        this.cloudDataSource = cloudDataSource;
    }

    @Override
    public void call(Subscriber<? super String> subscriber) {
        if (!subscriber.isUnsubscribed()) {
            try {
                NetworkStringResponse response = cloudDataSource.execute();
                String result = response.getResult();
                Logger.log(Logger.SCOPE.NETWORK, "request response ====" + result);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }  else {
                    // A null result counts as failure, and the response's own exception is passed
                    // on without wrapping.
                    subscriber.onError(response.getTornerexException());
                }
            } catch (Throwable e){
                subscriber.onError(new TornerexException(e));
            }
        }
    }
}
