/*
 * Fetches the discover home page as a CloudDataSource. The request carries a single "submit"
 * parameter and goes to the interest API base URL. The JSON reply is decoded into a
 * DisplayDataPageResponse through GsonUtil, with custom Date and DisplayData adapters registered
 * first.
 */
package com.dallarel.app.model;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayDataDeserializer;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class DiscoverCloudDataSource extends CloudDataSource<DisplayDataPageResponse>{
    public static final String OFFLINE_KEY = "v6_sticker_home_offline";
    
    /**
     * Registers both adapters on the shared GsonUtil before decoding. Dates and DisplayData
     * entries then go through the custom adapters, which must already be in place when fromGson
     * runs.
     */
    @Override
    protected DisplayDataPageResponse parseContent(String content) {
        GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
        GsonUtil.registerTypeAdapter(DisplayData.class, new DisplayDataDeserializer());
        return GsonUtil.fromGson(content, DisplayDataPageResponse.class);
    }

    @Override
    protected String getApiUrl() {
        return ApiConfig.API_BASE_INTEREST;
    }

    /**
     * Returns a new parameter object rather than adding to params, so only the
     * submit=getDiscoverHome pair is in the result.
     */
    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter params) {
        TornerexRequestParameter parms = new TornerexRequestParameter();
        parms.put("submit", "getDiscoverHome");
        return parms;
    }

}
