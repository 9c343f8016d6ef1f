/*
 * Request methods the network layer accepts, mapped onto Volley's int constants by from.
 */
package com.tornerex.lib.service.network.request;

import com.android.volley.Request;

/**
 * HTTP methods of the request layer. UPLOAD_FILE is a POST whose body is multipart.
 */
public enum RequestMethod {
    GET,
    POST,
    UPLOAD_FILE;

    /**
     * Volley's int method for the given one: GET gives Method.GET, POST and UPLOAD_FILE give
     * Method.POST.
     */
    public static int from(RequestMethod method) {
        // Any value other than GET, including null, maps to POST.
        return method == GET ? Request.Method.GET : Request.Method.POST;
    }
}
