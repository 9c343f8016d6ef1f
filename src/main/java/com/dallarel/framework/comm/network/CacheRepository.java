/*
 * Repository reading from a network source first and a cache source second. Unless cache loading
 * is switched off, getData chains the two so that a failed network call yields to the cache.
 * Subclasses can override getNewer or getCache to change either source.
 */
package com.dallarel.framework.comm.network;

import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.service.repository.datasource.DataSource;

import rx.Observable;
import rx.functions.Func1;

public class CacheRepository<T> implements Repository<T> {

    protected DataSource mNewer;
    protected DataSource mCache;
    private boolean loadCacheEnabled = true;
    private boolean storeCacheEnabled = true;

    public CacheRepository(DataSource newer, DataSource cache) {

        mNewer = newer;
        mCache = cache;
    }

    public Observable<T> getData(RequestParameter req) {

        // With cache loading off, network errors reach the caller unchanged.
        if (!loadCacheEnabled) {
            return getNewer(req);
        }
        // Fall back to the cache when the network request fails
        return Observable.concat(getNewer(req).onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                // Swapping the error for an empty stream lets concat move on to the cache. concat
                // subscribes in order and first keeps one item, so the cache is subscribed only
                // when the network emits nothing; if both are empty, first signals
                // NoSuchElementException.
                return Observable.empty();
            }
        }), getCache(req)).first();
    }

    protected Observable<T> getNewer(RequestParameter param) {

        return mNewer.retrieveData(param);
    }

    protected Observable<T> getCache(RequestParameter param) {

        return mCache.retrieveData(param);
    }

    public void setLoadCacheEnabled(boolean enable) {
        this.loadCacheEnabled = enable;
    }

    public boolean isLoadCacheEnabled() {
        return loadCacheEnabled;
    }

    public void setStoreCacheEnabled(boolean enable) {
        this.storeCacheEnabled = enable;
    }

    public boolean isStoreCacheEnabled() {
        return this.storeCacheEnabled;
    }
}
