/*
 * Network source for the feed-like request that LikeFeedsModel builds. The response is not parsed,
 * so callers receive the raw text.
 */
package com.dallarel.app.model.friend;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.repository.RequestParameter;

/**
 * Posts the like (addLike) to gateway 57 and returns the raw response text.
 */
public class LikeFeedsDataSource extends CloudDataSource<String>{

    @Override
    protected String parseContent(String str) {
        return str;
    }

    @Override
    protected String getApiUrl() {
        return ReqCommand.getGatewayById(57);
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        p.put("submit", "addLike");
        // Unlike the sticker sources, this one passes the tagged parameters on to the parent's
        // wrapper instead of returning them directly.
        return super.wrapperRequestParameters(p);
    }
}
