/*
 * Sends a follow request for a user through HttpPoster.getOK and returns its result. The isFollow
 * pair is added only when following; an unfollow simply omits it.
 */
package com.dallarel.app.model.staticapi;

import com.dallarel.framework.comm.network.SBasicNameValuePair;
import com.dallarel.util.http.HttpPoster;

import java.util.ArrayList;
import java.util.List;

public class SetAPI {

    public static int setFollowSomebody(long flwUserId, boolean isFollow) {
        List<SBasicNameValuePair> args = new ArrayList<SBasicNameValuePair>();
        args.add(new SBasicNameValuePair("submit", "userFollow"));
        args.add(new SBasicNameValuePair("flwUserid", String
                .valueOf(flwUserId)));
        if (isFollow)
            args.add(new SBasicNameValuePair("isFollow", "true"));

        return HttpPoster.getOK(args);
    }

}
