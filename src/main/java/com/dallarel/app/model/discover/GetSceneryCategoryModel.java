/*
 * Loads one category of scenery within a locality, page by page. The locality id and category
 * string are stored by their setters. Each page build passes them, with the base class's start
 * cursor and length, to the proxy in a single call. Replies are parsed as
 * GetSceneryCategoryResponse.
 */
package com.dallarel.app.model.discover;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.proxy.discover.SceneryCategoryProxy;
import com.dallarel.app.response.discover.GetSceneryCategoryResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class GetSceneryCategoryModel extends AbstractPageArrayModel<DisplayData, GetSceneryCategoryResponse> {
    public static final int CMD = 20062;
    private long localityId;
    /**
     * Passed to the proxy exactly as stored; it stays null if setCategory was never called.
     */
    private String category;

    public GetSceneryCategoryModel(RequestHandler toUIHandler) {
        super(toUIHandler, GetSceneryCategoryResponse.class);
    }

    public void setLocalityId(long localityId) {
        this.localityId = localityId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    protected TornerexProxy onBuildProxy(String start, int length) {
        SceneryCategoryProxy proxy = new SceneryCategoryProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this);
        proxy.setParam(localityId, category, start, length);
        return proxy;
    }

}
