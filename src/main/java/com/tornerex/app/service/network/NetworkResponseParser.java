package com.tornerex.app.service.network;

/**
 * Parse raw content string from network  into Object
 */
public interface NetworkResponseParser{

    /**
     * TornerexCloudDataSource uses the result without a null check, so return an object.
     */
    TornerexJsonResponse parseContent(String content);
}
