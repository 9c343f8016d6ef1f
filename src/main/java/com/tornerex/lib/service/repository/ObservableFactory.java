/*
 * Builds the Observables that the cloud and file data sources return: each method hands the data
 * source to its OnSubscribe class through Observable.create, so nothing runs until someone
 * subscribes, and each new subscription runs the work again.
 */
package com.tornerex.lib.service.repository;

import com.tornerex.lib.service.repository.datasource.cloud.AbstractCloudDataSource;
import com.tornerex.lib.service.repository.datasource.file.AbstractFileDataSource;
import com.tornerex.lib.service.repository.datasource.file.FileOperateResponse;
import com.tornerex.lib.service.repository.subscription.TornerexFileResponseOnSubscriber;
import com.tornerex.lib.service.repository.subscription.TornerexStringResponseSubscription;

import rx.Observable;

public class ObservableFactory {
    public static <T> Observable<String> createStringResponseObservable(AbstractCloudDataSource<T> dataSource) {
        return Observable.create(new TornerexStringResponseSubscription(dataSource));
    }

    public static <T> Observable<FileOperateResponse> createFileResponseObservable(AbstractFileDataSource<T> dataSource) {
        return Observable.create(new TornerexFileResponseOnSubscriber(dataSource));
    }
}
