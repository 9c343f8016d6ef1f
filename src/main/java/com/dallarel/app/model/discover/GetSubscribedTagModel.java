/*
 * Pages through the user's subscribed sticker tags: the base model asks for a proxy per page, and
 * replies are parsed as GetSubscribedTagResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractItemArrayModel;
import com.dallarel.app.proxy.GetSubscribedTagProxy;
import com.dallarel.app.response.discover.GetSubscribedTagResponse;
import com.dallarel.data.sticker.StickerTag;
import com.dallarel.framework.comm.ReqHandler;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetSubscribedTagModel extends AbstractItemArrayModel<StickerTag, GetSubscribedTagResponse> {

    public static final int CMD = 43001;

    public GetSubscribedTagModel(ReqHandler toUIHandler) {
        super(toUIHandler, GetSubscribedTagResponse.class);
    }
    
    @Override
    protected GetSubscribedTagProxy onBuildProxy(int offset, int limit) {
        GetSubscribedTagProxy proxy = new GetSubscribedTagProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.requestSubscribedTag(offset, limit);
        return proxy;
    }
}
