/*
 * Network data source that sends the add-to-favourite sticker request and returns the response
 * body unparsed. LikeStickerModel.addToFav installs it on its repository and supplies the
 * sticker_id and isadd parameters.
 */
package com.dallarel.app.model.friend;

import com.dallarel.app.command.ReqCommand;
import com.dallarel.framework.comm.network.CloudDataSource;
import com.tornerex.lib.service.repository.RequestParameter;

public class AddToFavDatasource extends CloudDataSource<String>{

    @Override
    protected String parseContent(String str) {
        return str;
    }

    @Override
    protected String getApiUrl() {
        return ReqCommand.getGatewayById(ReqCommand.REQ_ADD_STICKER_TO_FAV);
    }

    @Override
    protected RequestParameter wrapperRequestParameters(RequestParameter p) {
        p.put("submit", "addFavSticker");

        return p;
    }
}
