/*
 * Paged search over DisplayData items. For each page request the base class builds, the start and
 * length are passed to a search proxy under command 2100, together with the current key and filter
 * type.
 */
package com.dallarel.app.model.search;

import com.dallarel.app.model.AbstractPageArrayModel;
import com.dallarel.app.model.discover.IResponseModel;
import com.dallarel.app.proxy.SearchProxy;
import com.dallarel.app.proxy.TornerexProxy;
import com.dallarel.app.response.v6.DisplayDataPageResponse;
import com.dallarel.data.display.DisplayData;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.RequestHandler;

public class SearchAllModel extends AbstractPageArrayModel<DisplayData, DisplayDataPageResponse> implements IResponseModel<DisplayDataPageResponse> {

	public static final int CMD = 2100;
    protected String key;
    /**
     * Defaults to 0 until setSearchFilter changes it.
     */
    protected int filterType = 0;

    public SearchAllModel(RequestHandler toUIHandler) {
        super(toUIHandler, DisplayDataPageResponse.class);
    }

    public void setKey(String s) {
        key = s;
    }

    public void setSearchFilter(int samf) {
        filterType = samf;
    }

    @Override
    protected TornerexProxy onBuildProxy(String start, int length) {
        // referData is inherited and is handed to the proxy with each page.
        SearchProxy proxy = new SearchProxy(CMD, AbstractProxy.REQUEST_METHOD.APACHE_GET, this, referData);
        proxy.requestSearch(key, filterType, start, length);
        return proxy;
    }
}
