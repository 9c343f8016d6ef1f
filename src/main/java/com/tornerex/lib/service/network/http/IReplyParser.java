/*
 * Converts a raw reply string into a ReqReply; DefaultReplyParser is the stock implementation.
 */
package com.tornerex.lib.service.network.http;

import com.tornerex.lib.service.network.http.data.ReqReply;

public interface IReplyParser {
    ReqReply parser(String json);
}
