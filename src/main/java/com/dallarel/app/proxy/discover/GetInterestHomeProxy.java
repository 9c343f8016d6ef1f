/*
 * Builds POST bodies for two requests about one interest: its home data and a page of its
 * subjects. Each method lays out parallel key and value arrays, lets refer data with a non-empty
 * refer string replace both, then stores the result with putRequestPostBody.
 */
package com.dallarel.app.proxy.discover;

import com.dallarel.app.proxy.TornerexProxy;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class GetInterestHomeProxy extends TornerexProxy {

    public GetInterestHomeProxy(int cmd, AbstractProxy.REQUEST_METHOD requestMethod, AbstractModel reqeustModel) {
        // Passes cmd first, unlike the proxies here that call super with the request method first.
        super(cmd, requestMethod, reqeustModel);
    }

    public void setInterestHome(long iid) {
        String[] keys = { "submit", "interestid" };
        Object[] params = { "interestHome", iid };
        if (keys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
            keys = refer.getAllReqeustKeys(keys);
            params = refer.getAllRequestParam(params);
        }
        putRequestPostBody(keys, params);
    }

    /**
     * 获取兴趣话题详情
     * 
     * @param itemId 兴趣ID
     * @param start  第一条的位置，0表示第一次
     * @param length 获取数量
     */
    public void requestInterestSubjects(long itemId, String start, int length) {
        // itemId goes out under the interestid key, the same key setInterestHome uses; start and
        // length follow in the same positions in both arrays.
        String[] keys = { "submit", "interestid", "start", "length" };
        Object[] params = { "interestSubjects", itemId, start, length };
        if (keys.length > 0 && refer != null && !"".equals(refer.getRefer())) {
            keys = refer.getAllReqeustKeys(keys);
            params = refer.getAllRequestParam(params);
        }
        putRequestPostBody(keys, params);
    }
}
