/*
 * Network source for sticker likes, used by LikeStickerModel, which supplies itemtype, itemid and
 * isadd. It tags the request as addLike and returns the response text unparsed.
 */
package com.dallarel.app.model.friend;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.repository.RequestParameter;

public class StickerDataSource extends CloudDataSource<String>{

    @Override
    protected String parseContent(String str) {
        return str;
    }

    @Override
    protected String getApiUrl() {
        return ReqCommand.getGatewayById(ReqCommand.REQ_LIKE_STICKER);
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        p.put("submit", "addLike");

        return p;
    }
}
