/*
 * Fetches a display-data page from ApiConfig.API_BASE_INTEREST, parses the JSON body into a
 * DisplayDataPageResponse, and keeps the raw body so the Cacheable side can hand it out later.
 * getCacheableContent returns null until parseContent has run, and each later parse overwrites the
 * kept text.
 */
package com.dallarel.app.model;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayDataDeserializer;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.app.service.datasource.Cacheable;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class PlazaCloudDataSource extends CloudDataSource<DisplayDataPageResponse> implements Cacheable<String> {

    private String mContentStr;

    @Override
    protected DisplayDataPageResponse parseContent(String content) {
        // Stored before parsing, so the raw text is kept even if fromGson throws.
        mContentStr = content;

        // Both adapters are registered on every parse and before fromGson, so dates and the
        // DisplayData items inside the page are built by these adapters.
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        GsonUtil.registerTypeAdapter(DisplayData.class, new DisplayDataDeserializer());

        return GsonUtil.fromGson(content, DisplayDataPageResponse.class);
    }

    @Override
    protected String getApiUrl() {
        return ApiConfig.API_BASE_INTEREST;
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        return p;
    }

    @Override
    public String getCacheableContent() {
        return mContentStr;
    }
}
