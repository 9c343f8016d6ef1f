/*
 * Sends a message-delete request to the user message API and returns the raw reply.
 */
package com.dallarel.app.model.me;

import com.dallarel.config.ApiConfig;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.network.request.TornerexRequestParameter;
import com.tornerex.lib.service.repository.RequestParameter;

public class DeleteMessageDataSource extends CloudDataSource<String> {
    @Override
    protected String parseContent(String str) {
        return str;
    }

    @Override
    protected String getApiUrl() {
        return ApiConfig.API_GET_USERMSG;
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        // Builds a new parameter set, so only submit and msgid are sent and anything else in p is
        // dropped. msgid is read under the key that DeleteMessageModel puts.
        TornerexRequestParameter tp = new TornerexRequestParameter();
        tp.put("submit", "delMsg");
        tp.put("msgid", p.get("msgid"));
        return tp;
    }
}
