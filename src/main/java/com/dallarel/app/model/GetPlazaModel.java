/*
 * Pages plaza display data through a PlazaRepository, sending submit=getPlaza6_2 as the request
 * parameter. Two flags decide whether the repository may read from or write to its cache; both
 * start true, and getRepository copies them onto the repository each time it is fetched.
 */
package com.dallarel.app.model;

import com.dallarel.app.model.rx.AbstractPageModel;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.Repository;
import com.tornerex.lib.service.repository.RequestParameter;

/**
 * 获取广场信息
 */
public class GetPlazaModel extends AbstractPageModel<DisplayData, DisplayDataPageResponse> {
    private boolean loadCache = true;
    private boolean storeCache = true;

    @Override
    protected RequestParameter buildParameter() {
        return new TornerexRequestParameter().put("submit", "getPlaza6_2");
    }

    @Override
    protected Repository<DisplayDataPageResponse> buildRepository() {
        return new PlazaRepository();
    }

    @Override
    protected Repository<DisplayDataPageResponse> getRepository() {
        // The cast relies on the repository having come from buildRepository, which only creates
        // PlazaRepository.
        PlazaRepository repository = (PlazaRepository) super.getRepository();
        // Applied on every call, so a loadCache or storeCache change made after the repository
        // exists still takes effect.
        repository.setLoadCacheEnabled(loadCache);
        repository.setStoreCacheEnabled(storeCache);
        return repository;
    }

    /**
     * Returns this so calls chain, e.g. new GetPlazaModel().loadCache(false).storeCache(true).
     */
    public GetPlazaModel loadCache(boolean enabled) {
        loadCache = enabled;
        return this;
    }

    public GetPlazaModel storeCache(boolean enabled) {
        storeCache = enabled;
        return this;
    }
}
