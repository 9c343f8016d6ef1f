/*
 * Runs keyword searches in three scopes (all, tag, sticker) chosen by an integer filter, plus
 * place hints and a sticker list. Both requestSearch overloads map the filter to a submit action
 * and build the body. When a click-refer object with a referrer is set, they let it append its own
 * keys and values before handing the body to putRequestPostBody. requestHint and
 * requestStickerList never append refer data.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class SearchProxy extends TornerexProxy {
    
    private static final String SUBMIT_SEARCH_STICKER = "searchStickerV62";
    private static final String SUBMIT_SEARCH_TAG = "searchTagV62";
    private static final String SUBMIT_SEARCH_ALL = "searchAllV62";
    
    public SearchProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener) {
        super(cmd, requestFlag, listener);
    }
    
    /**
     * Stores the given refer in the inherited refer field, which the other constructor leaves
     * untouched.
     */
    public SearchProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel listener, ClickReferData refer) {
        super(cmd, requestFlag, listener);
        this.refer = refer;
    }

    
    /**
     * 请求搜索
     */
    public void requestSearch(String keyWord, int filter) {
        String submitType = "";
        
        // Filter 0 selects all, 1 selects tag and 2 selects sticker, and any other value returns
        // without sending anything. For example, filter 1 sends submit "searchTagV62".
        switch(filter) {
        case 0:
            submitType = SUBMIT_SEARCH_ALL;
            break;
        case 1:
            submitType = SUBMIT_SEARCH_TAG;
            break;
        case 2:
            submitType = SUBMIT_SEARCH_STICKER;
            break;
        default:
            return;
        }
        
        String[] reqKeys = new String[] {
                "submit",
                "key",
        };
        Object[] reqParams = new Object[] {
                submitType,
                keyWord,
        };
        
        // Refer keys and values are merged only when refer exists and getRefer() is not the empty
        // string, and a null getRefer() also passes this test. The merged arrays replace both
        // locals, so keys and values must come back still paired by index.
        if(reqKeys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
            reqKeys = refer.getAllReqeustKeys(reqKeys);
            reqParams = refer.getAllRequestParam(reqParams);
        }
        
        putRequestPostBody(reqKeys, reqParams);
    }
    
    /**
     * Paged form of requestSearch, using the same filter mapping and refer handling and adding a
     * string start position and a length.
     */
    public void requestSearch(String keyWord, int filter, String startStrIndex, int reqLength) {
        String submitType = "";
        
        switch(filter) {
        case 0:
            submitType = SUBMIT_SEARCH_ALL;
            break;
        case 1:
            submitType = SUBMIT_SEARCH_TAG;
            break;
        case 2:
            submitType = SUBMIT_SEARCH_STICKER;
            break;
        default:
            return;
        }
        
        String[] reqKeys = new String[] {
                "submit",
                "key",
                "start",
                "length",
        };
        Object[] reqParams = new Object[] {
                submitType,
                keyWord,
                startStrIndex,
                reqLength,
        };
        
        if(reqKeys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
            reqKeys = refer.getAllReqeustKeys(reqKeys);
            reqParams = refer.getAllRequestParam(reqParams);
        }
        
        putRequestPostBody(reqKeys, reqParams);
    }
    
    /**
     * 请求搜索提示
     */
    public void requestHint(String keyWord) {
        String[] reqKeys = new String[] {
                "submit",
                "key",
        };
        Object[] reqParams = new Object[] {
                "getHintPlace",
                keyWord,
        };
        
        putRequestPostBody(reqKeys, reqParams);
    }
    
    public void requestStickerList(String keyWord, String startIndex, int reqLength) {
        String[] reqKeys = new String[] {
                "submit",
                "key",
                "start",
                "length",
        };
        Object[] reqParams = new Object[] {
                "searchSticker",
                keyWord,
                startIndex,
                reqLength,
        };
        
        putRequestPostBody(reqKeys, reqParams);
    }

}
