package com.dallarel.app.model.friend;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.repository.RequestParameter;

/**
 * Posts to gateway 57 and returns the raw response text; parameters pass through the superclass
 * unchanged.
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

        return super.wrapperRequestParameters(p);
    }
}
