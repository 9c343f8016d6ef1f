/*
 * Contract a proxy uses to deliver a parsed reply to its model and to check whether that model is
 * still alive.
 */
package com.tornerex.lib.service.network.http;

import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;


public interface IModel {
    void onResult(ReqReply reply, CallbackData data);
    boolean isAlive();
    void destroy();
}
