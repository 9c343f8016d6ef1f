/*
 * Fetches from the article API address and parses the whole response string into one
 * CheckOfflineArticleResponse; CheckOfflineArticleModel_RX uses it as the source behind its
 * repository.
 */
package com.dallarel.app.model.v6;

import com.dallarel.app.response.v6.CheckOfflineArticleResponse;
import com.dallarel.config.ApiConfig;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.util.GsonUtil;

public class CheckOfflineArticleDataSource extends CloudDataSource<CheckOfflineArticleResponse> {
    private static final String TAG = CheckOfflineArticleDataSource.class.getSimpleName();
    @Override
    protected CheckOfflineArticleResponse parseContent(String resp) {
        // The raw text is mapped in a single call, with no checks of its own before or after.
        return GsonUtil.fromGson(resp, CheckOfflineArticleResponse.class);
    }

    @Override
    protected String getApiUrl() {
        return ApiConfig.API_ARTICLE;
    }
}
