/*
 * Builds the dbgFeedback request body from an email, a description sent under text, and a dump
 * string, with platform fixed to android. Values follow key order, so email goes last.
 */
package com.dallarel.app.proxy;

import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;

public class FeedbackProxy extends TornerexProxy {
    public FeedbackProxy(int cmd, AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel model) {
        super(cmd, requestFlag, model);
    }

    public void execute(String email, String description, String dump) {
        String[] key   = new String[] {"submit", "text", "platform", "dump", "email"};
        Object[] value = new Object[] {"dbgFeedback", description, "android", dump, email};

        putRequestPostBody(key, value);
    }
}
