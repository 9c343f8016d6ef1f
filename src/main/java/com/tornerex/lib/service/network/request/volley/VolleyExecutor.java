/*
 * Runs one request synchronously on Volley. It copies method, URL, params, headers, upload path
 * and cache flag into a VolleyStringRequest whose listener and error listener are both one
 * RequestFuture, queues it, then blocks on that future. A success sets the response's result. An
 * interruption, a Volley error or a timeout is instead wrapped into a TornerexException on the
 * response rather than thrown.
 */
package com.tornerex.lib.service.network.request.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.tornerex.lib.framework.exception.TornerexException;
import com.tornerex.lib.service.network.request.NetworkRequest;
import com.tornerex.lib.service.network.response.NetworkStringResponse;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.debug.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public enum  VolleyExecutor {
    INSTANCE;
    /**
     * Blocks the calling thread, so it must run off the main thread: Volley delivers results
     * there, and a blocked main thread would wait out the full timeout.
     */
    public NetworkStringResponse syncExecute(NetworkRequest request) {
        RequestFuture<String> future = RequestFuture.newFuture();
        Logger.log(Logger.SCOPE.NETWORK, "syncExecute request url:" + request.getUrl());
        VolleyStringRequest volleyRequest = new VolleyStringRequest(request.getMethod(), request.getUrl(), future, future);
        volleyRequest.setParams(request.getParams());
        volleyRequest.setHeaders(request.getRequestHeaders());
        // Must come after setParams, because the multipart body is built from the params already
        // stored on the Volley request.
        volleyRequest.handleUploadFileRequest(request.getUpLoadFilePath());
        volleyRequest.setShouldCache(request.shouldCache());
        // Each call creates its own queue, and the finally block stops it.
        RequestQueue queue = Volley.newRequestQueue(ApplicationUtil.getContext());
        queue.add(volleyRequest);
        volleyRequest.dump();
        NetworkStringResponse r  = new NetworkStringResponse();
        try {
            try {
                String response = future.get(30000L, TimeUnit.MILLISECONDS);
                r.setResult(response);

            } catch (InterruptedException e) {
                r.setTornerexException(new TornerexException(e));
            } catch (ExecutionException e) {
                r.setTornerexException(new TornerexException(e));
            } catch (TimeoutException e) {
                r.setTornerexException(new TornerexException(e));
            }
        } finally {
            queue.stop();
            return r;
        }

    }
}
