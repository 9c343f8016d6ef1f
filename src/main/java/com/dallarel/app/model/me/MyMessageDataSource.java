/*
 * Loads one page of user messages from the user-message API. The model's parameters are mapped
 * onto the request fields, and the JSON reply is parsed into a GetUserMessageResponse. Before
 * parsing, a Date adapter and a DisplayData deserializer are registered with GsonUtil so that
 * those fields can be read.
 */
package com.dallarel.app.model.me;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.response.GetUserMessageResponse;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.display.DisplayData;
import com.dallarel.data.display.DisplayDataDeserializer;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.RequestParameter;
import com.tornerex.lib.util.GsonUtil;

import java.util.Date;

public class MyMessageDataSource extends CloudDataSource<GetUserMessageResponse> {
    @Override
    protected String getApiUrl () {
        return ApiConfig.API_GET_USERMSG;
    }
    
    @Override
    protected GetUserMessageResponse parseContent (String content) {
        Class<Date> c = Date.class;
        DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
        GsonUtil.registerTypeAdapter(c, dateGsonAdaper);
        GsonUtil.registerTypeAdapter(DisplayData.class, new DisplayDataDeserializer());
        return GsonUtil.fromGson(content, GetUserMessageResponse.class);
    }
    
    @Override
    protected RequestParameter wrapperRequestParameters (RequestParameter p) {
        final TornerexRequestParameter parameter = new TornerexRequestParameter();
        // Takes the model's type, page token and page length and maps them to the server's
        // "group", "start" and "length" fields, under the "getList" action.
        parameter.put("submit", "getList");
        parameter.put("group", p.get(MyMessageModel.MSG_TYPE));
        parameter.put("start", p.get(MyMessageModel.NEXT_PAGE_TOKEN));
        parameter.put("length", p.get(MyMessageModel.NETWORK_PAGE_LENGTH));
        return parameter;
    }
}
