/*
 * Sends a like or unlike request for an item to the server and returns what HttpPoster.getOK
 * returns. addLikeOnRecord fixes the item type at 1, and the private helper builds the form
 * arguments and posts them to the configured address.
 */
package com.dallarel.app.model.staticapi;

import com.dallarel.config.ApiConfig;
import com.dallarel.framework.comm.network.SBasicNameValuePair;
import com.dallarel.util.http.HttpPoster;

import java.util.ArrayList;
import java.util.List;

public class AddAPI {

    public static int addLikeOnRecord(long recordid, boolean isAdd) {
        return addLike(1L, recordid, isAdd);
    }

    private static int addLike(long itemtype, long itemid, boolean isAdd) {
        String url = ApiConfig.API_ADDR_T_B;
        List<SBasicNameValuePair> args = new ArrayList<SBasicNameValuePair>();
        args.add(new SBasicNameValuePair("submit", "addLike"));
        args.add(new SBasicNameValuePair("itemtype", String.valueOf(itemtype)));
        args.add(new SBasicNameValuePair("itemid", String.valueOf(itemid)));
        // An unlike is sent as an explicit isadd of "0" rather than by leaving the pair out.
        if (isAdd)
            args.add(new SBasicNameValuePair("isadd", "1"));
        else
            args.add(new SBasicNameValuePair("isadd", "0"));
        return HttpPoster.getOK(url, args);
    }
}
