/*
 * Pairs the plaza cloud source with a cache source. When store caching is enabled, getNewer also
 * writes each completed network response to offline storage as raw text; otherwise it uses the
 * base behaviour unchanged.
 */
package com.dallarel.app.model;

import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.framework.comm.network.CacheRepository;
import com.tornerex.app.service.datasource.Cacheable;
import com.tornerex.lib.service.repository.RequestParameter;

import rx.Observable;
import rx.functions.Action0;

public class PlazaRepository extends CacheRepository<DisplayDataPageResponse> {

    public PlazaRepository() {
        super(new PlazaCloudDataSource(), new PlazaCacheDataSource());
    }

    @Override
    protected Observable<DisplayDataPageResponse> getNewer(RequestParameter parameter) {
        // With store caching off, nothing is written here.
        if (!isStoreCacheEnabled()) {
            return super.getNewer(parameter);
        } else {
            // doOnCompleted runs only after the stream completes without error, so a failed fetch
            // is not written; the raw string comes from the cloud source, which kept it during
            // parsing.
            return mNewer.retrieveData(parameter).doOnCompleted(new Action0() {
                @Override
                public void call() {
                    if (mNewer instanceof Cacheable) {
                        Object content = ((Cacheable) mNewer).getCacheableContent();
                        // Null or non-string content is skipped.
                        if (content instanceof String) {
                            cacheContent((String) content);
                        }
                    }
                }
            });
        }
    }

    protected void cacheContent(String content) {
        // Written under one fixed key, whatever the request parameters were.
        OfflineOperator.write("v6_plaza_u_1", content);
    }
}
