/*
 * Read-only view of a request as the Volley layer consumes it: URL, method, cache flag, body
 * params, headers and upload file details.
 */
package com.tornerex.lib.service.network.request;

import java.util.Map;

public interface NetworkRequest {
    public String getUrl();
    public RequestMethod getMethod();
    public boolean shouldCache();
    public Map<String, String> getParams();
    public Map<String, String> getRequestHeaders();

    public String getUpLoadFilePath();
    public String getUpLoadFileKey();

}
