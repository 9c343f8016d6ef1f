/*
 * Loads the friends' activity feed by start id. When a ClickReferData is supplied, its request
 * keys and values are merged into the body, so the server also receives the referral data.
 * getDynamicFeedsMore is getDynamicFeeds with fetchNewer fixed at 0.
 */
package com.dallarel.app.proxy;

import com.dallarel.data.ClickReferData;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class MyFriendActivityProxy extends TornerexProxy {

    public MyFriendActivityProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener) {
        super(_subcmd, requestFlag, listener);
    }

    public MyFriendActivityProxy(int _subcmd, AbstractProxy.REQUEST_METHOD requestFlag,
            AbstractModel listener,ClickReferData _refer) {
        super(_subcmd, requestFlag, listener);
        // This refer field is inherited; the first constructor leaves it untouched, so the merge
        // step below runs only for objects built with this constructor.
        refer = _refer;
    }


    /**
     * 我的好友动态流
     */
    public void getDynamicFeeds(String startid,int reqLength, int fetchNewer){
        String [] params = { "submit", "startId", "fetchNewer","length" };
        Object [] vals = {"getFriendsActivity",startid, fetchNewer,reqLength };

        // A null getRefer() result still passes this test, since "".equals(null) is false; only an
        // empty string skips the merge. In that case both arrays are replaced by what the refer
        // methods return from the base arrays.
        if (refer != null && !"".equals(refer.getRefer())) {
            params = refer.getAllReqeustKeys(params);
            vals   = refer.getAllRequestParam(vals);
        }

        putRequestPostBody(params, vals);
    }


    /**
     * 我的好友动态流查看更多
     */
    public void getDynamicFeedsMore(String startid, int reqLength){
        // The call passes fetchNewer as 0, so the request differs from a newer-items fetch only by
        // that flag and the given start id.
        getDynamicFeeds(startid, reqLength, 0);
    }


}
