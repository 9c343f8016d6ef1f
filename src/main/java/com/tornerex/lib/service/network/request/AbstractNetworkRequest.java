/*
 * Holds the state every request carries: the URL, the cache flag, body parameters, headers, and an
 * optional upload file path and field key. The NetworkRequest getters expose this state to the
 * Volley layer.
 */
package com.tornerex.lib.service.network.request;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractNetworkRequest implements NetworkRequest {

    protected String url;
    protected boolean shouldCache = false;

    public boolean shouldCache() {
        return shouldCache;
    }

    /**
     * The getters return these maps themselves rather than copies, so changing a returned map
     * changes what the request sends.
     */
    protected Map<String, String> params = new HashMap<String, String>();
    protected Map<String, String> headers = new HashMap<String, String>();
    protected String filePath;
    protected String fileParaKey;

    @Override
    public Map<String, String> getParams() {
        return params;
    }


    @Override
    public Map<String, String> getRequestHeaders() {
        return headers;
    }

    @Override
    public String getUpLoadFilePath() {
        return filePath;
    }

    @Override
    public String getUpLoadFileKey() {
        return fileParaKey;
    }

}
