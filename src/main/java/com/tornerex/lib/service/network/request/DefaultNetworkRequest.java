/*
 * Builds a request and decides at construction where its parameters go. For GET they are encoded
 * into the URL query. For POST and UPLOAD_FILE they stay in the body map, and any non-empty "file"
 * entry is pulled out as the upload path. Headers are taken as given, and later setters can add a
 * User-Agent header, raw query text or the cache flag.
 */
package com.tornerex.lib.service.network.request;

import android.net.Uri;
import android.text.TextUtils;

import com.tornerex.lib.service.repository.RequestParameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultNetworkRequest extends AbstractNetworkRequest {
    public static final String UPLOAD_FILE_KEY = "file";
    private static final String HEADER_USER_AGENT = "User-Agent";

    private String userAgent;


    private RequestMethod method = RequestMethod.GET;

    public DefaultNetworkRequest(String url) {
        this(url, null, null);
    }

    public DefaultNetworkRequest(String url, RequestParameter params) {
        this(url, RequestMethod.GET, params, null);
    }

    public DefaultNetworkRequest(String url, RequestParameter params, Map<String, String> headers) {
        this(url, RequestMethod.GET, params, headers);
    }

    /**
     * When url is empty only the method is recorded: url stays null and the headers keep the empty
     * map from the superclass.
     */
    public DefaultNetworkRequest(String url, RequestMethod method, RequestParameter params, Map<String, String> headers) {
        this.method = method;
        if (!TextUtils.isEmpty(url)) {
            this.url = url;

            // Example: params {file=/sdcard/a.jpg, id=7} become body params {id=7}, with filePath
            // /sdcard/a.jpg and key "file", so the path is not also sent as a text field.
            if ((method == RequestMethod.POST || method == RequestMethod.UPLOAD_FILE) && params != null) {
                this.params.putAll(params.getParams());
                if (!TextUtils.isEmpty(this.params.get(UPLOAD_FILE_KEY))) {
                    fileParaKey = UPLOAD_FILE_KEY;
                    filePath = this.params.get(UPLOAD_FILE_KEY);
                    this.params.remove(UPLOAD_FILE_KEY);
                }

            } else {
                // A POST with null params, or any method other than GET, POST and UPLOAD_FILE,
                // carries no parameters.
                if (method == RequestMethod.GET) {
                    if (params != null) {
                        this.url = getGetUrl(this.url, params.getParams());
                    }
                }
            }
            handleHeaders(headers);
        }
    }

    /**
     * The caller's map is kept as the same object, so setUserAgent later writes into it.
     */
    protected void handleHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers = headers;
        } else {
            this.headers = new HashMap<String, String>();
        }
    }


    @Override
    public RequestMethod getMethod() {
        return method;
    }

    /**
     * Parameters are not moved between the query and the body here; the constructor already fixed
     * that split.
     */
    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        headers.put(HEADER_USER_AGENT, userAgent);
    }



    public void setExtraQuery(String extra) {
        if(url.contains("?")){
            url = url + "&" + extra;
        } else{
            url = url + "?" + extra;
        }

    }

    private String getGetUrl(String url, Map<String, String> map) {
        String r = url;
        if (map != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            String key = null;
            String val = null;
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                key = entry.getKey();
                val = entry.getValue();
                builder.appendQueryParameter(key, val);
            }
            r = builder.build().toString();
        }
        return r;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

}
