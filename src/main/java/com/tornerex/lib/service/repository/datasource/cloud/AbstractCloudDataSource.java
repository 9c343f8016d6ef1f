/*
 * Base for data sources that fetch text over the network and parse it into T. retrieveData defers
 * its work to subscription time, wraps this source in a string-response Observable from
 * ObservableFactory, and sends each emitted string through the subclass's parseData. Subclasses
 * supply buildRequest, which reads params, and parseData; execute runs one built request through
 * the interactor and returns its response.
 */
package com.tornerex.lib.service.repository.datasource.cloud;

import com.tornerex.lib.service.network.interactor.NetworkInteractor;
import com.tornerex.lib.service.network.interactor.VolleyNetworkInteractor;
import com.tornerex.lib.service.network.request.NetworkRequest;
import com.tornerex.lib.service.network.response.NetworkStringResponse;
import com.tornerex.lib.service.repository.ObservableFactory;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * 抽象网络数据源类,负责网络数据的拉取和处理
 *
 */
public abstract class AbstractCloudDataSource<T> implements DataSource<T>{

    protected RequestParameter params;
    protected NetworkInteractor networkInteractor;

    public AbstractCloudDataSource(NetworkInteractor networkInteractor) {
        this.networkInteractor = networkInteractor;
    }

    /**
     * Uses a VolleyNetworkInteractor when no interactor is given.
     */
    public AbstractCloudDataSource() {
        this(new VolleyNetworkInteractor());
    }

    public NetworkStringResponse execute() {
        return networkInteractor.execute(buildRequest());
    }

    protected abstract NetworkRequest buildRequest();

    @Override
    public Observable<T> retrieveData(final RequestParameter params) {
        // Set when the Observable is subscribed so that buildRequest implementations read the
        // parameters of this call.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                AbstractCloudDataSource.this.params = params;
                return ObservableFactory.createStringResponseObservable(AbstractCloudDataSource.this);
            }
        }).map(new Func1<String, T>() {
                    @Override
                    public T call(String s) {
                        // An exception thrown by parseData is turned by map into an onError for
                        // the subscriber.
                        return parseData(s);
                    }
                });
    }

    /**
     * 解析返回的数据的字符串
     */
    protected abstract T parseData(String res);
}
