/*
 * Supplies discover-home display data through a cache-backed repository that pairs a cloud source
 * with a local cache source. When a cloud fetch completes, the raw JSON string the cloud source
 * exposes is written to offline storage under a fixed key.
 */
package com.dallarel.app.model;

import com.dallarel.app.model.rx.AbstractPageModel;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.dallarel.framework.comm.network.CacheRepository;
import com.tornerex.app.service.datasource.Cacheable;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

import rx.Observable;
import rx.functions.Action0;

/**
 * 发现页首页数据
 */
public class GetDiscoverHomeModel extends AbstractPageModel<DisplayData, DisplayDataPageResponse> {
    @Override
    protected RequestParameter buildParameter() {
        // No request parameters are built, so the repository receives null.
        return null;
    }

    @Override
    protected Repository<DisplayDataPageResponse> buildRepository() {
        return new DiscoverRepository();
    }

    private class DiscoverRepository extends CacheRepository<DisplayDataPageResponse> {
        public DiscoverRepository() {
            super(new DiscoverCloudDataSource(), new DiscoverCacheDataSource());
        }

        @Override
        protected Observable<DisplayDataPageResponse> getNewer(RequestParameter requestParameter) {
            // The cache write hooks doOnCompleted, so it runs only after the cloud stream finishes
            // without error; a stream that errors stores nothing.
            return mNewer.retrieveData(requestParameter)
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Only a Cacheable source whose content is a String gets stored;
                            // anything else is skipped without notice.
                            if (mNewer instanceof Cacheable) {
                                Object cacheableObj = ((Cacheable) mNewer).getCacheableContent();
                                if (cacheableObj instanceof String) {
                                    cacheContent((String) cacheableObj);
                                }
                            }
                        }
                    });
        }

        protected void cacheContent(String responseJson) {
            // 缓存到本地
            OfflineOperator.write("v6_sticker_home_offline", responseJson);
        }
    }
}
