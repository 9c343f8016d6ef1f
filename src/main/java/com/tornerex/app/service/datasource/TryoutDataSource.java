package com.tornerex.app.service.datasource;

import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;

import rx.Observable;
import rx.functions.Func1;

/**
 * A special implementation of {@link DataSource}, it takes two {@link DataSource} instances as children:
 * first candidate(Cloud datasource) which normally returns latest data, while the
 * second candidate(DB data source) return cached data which normally could be obtained much
 * faster than the first candidate. The first candidate could probably return "empty" response or throw exceptions
 * when connecting cloud api.
 *
 */
public class TryoutDataSource <T> implements DataSource<T> {
    
    protected DataSource firstCandidate;
    protected DataSource secondCandidate;

    /**
     * Constructor
     * @param  firstCandidate   First candidate data source. Normally datasource of repository(from network)
     * @param  secondCandidate  Second candidate data source, normally local datasource(from local data)
     */
    public TryoutDataSource(DataSource firstCandidate, DataSource secondCandidate) {
        this.firstCandidate = firstCandidate;
        this.secondCandidate = secondCandidate;
    }


    /**
     * Emits at most one item: the first from the cloud, or else the first from the cache. If both
     * complete empty, first() signals NoSuchElementException.
     */
    @Override
    public Observable<T> retrieveData(RequestParameter params) {
        // using first "real" data source to obtain data
        Observable<T> firstSource = retrieveFromCloud(params)
                    // in case timeout...
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                        @Override
                        public Observable<? extends T> call(Throwable throwable) {
                            // Turning a cloud failure into an empty stream lets concat move on to
                            // the cache instead of ending with the error.
                            return Observable.empty(); //do not return error here, it's ok if we get empty
                        }
                    });

        // if above not return anything(because of network problem )
        // then using local cache as return values(which might be out of date)
        return Observable.concat(firstSource, retrieveFromCache(params))
                .first(); //do it one bye one, must use FIRST here to stop unnecessary requests when we get precise data.
    }

    /**
     * Obtain data from {@link #secondCandidate}. This is a good candidate to overrode if
     * you want to add customized fetching flow.
     */
    public Observable<T> retrieveFromCache(RequestParameter parameter){
        // This is invoked while retrieveData builds the chain, but concat subscribes to it only
        // after the cloud source completes without an item.
        return secondCandidate.retrieveData(parameter);
    }

    /**
     * Obtain data from {@link #firstCandidate}. This is a good candidate to overrode if
     * you want to add customized fetching flow.
     */
    public Observable<T> retrieveFromCloud(RequestParameter parameter){
        return firstCandidate.retrieveData(parameter);
    }
}
