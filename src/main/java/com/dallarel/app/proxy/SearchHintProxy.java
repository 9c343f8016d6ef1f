/*
 * Fetches search suggestions: default hints for one search type, search words, and hot words, each
 * sent as a body with a different submit action. Only getDefaultHint sends the type chosen at
 * construction.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchHintProxy extends TornerexProxy {

    /** 搜索内容 */
    public static final int SEARCHHINT_CONTENT = 0;
    /** 搜索豚友 */
    public static final int SEARCHHINT_USER = 1;
    
    /**
     * The constructor argument always replaces this initializer. The intended values are
     * SEARCHHINT_CONTENT (0) or SEARCHHINT_USER (1), but any int is accepted and sent under
     * "type".
     */
    private int searchType = SEARCHHINT_CONTENT;
    
    public SearchHintProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener, int searchType) {
        super(cmd, requestFlag, listener);
        this.searchType = searchType;
    }

    public void getDefaultHint(int length) {
        String reqKeys[] = new String[] {"submit", "length", "type"};
        Object reqParms[] = new Object[] {"getDefaultSearch", length, searchType};
        putRequestPostBody(reqKeys, reqParms);
    }
    
    public void getSearchWords() {
        String reqKeys[] = new String[] { "submit" };
        Object reqParms[] = new Object[] { "getSearchWords" };
        putRequestPostBody(reqKeys, reqParms);
    }
    
    public void getHotSearch() {
        String reqKeys[] = new String[] { "submit" };
        Object reqParms[] = new Object[] { "getHotWords" };
        putRequestPostBody(reqKeys, reqParms);
    }
    
}
