/*
 * Sends a VolleyProxy's request in one of two ways: asynchronously on one of two lazily created
 * shared Volley queues, or synchronously by blocking on a future. Both paths first call
 * prepareVolleyRequest on the proxy, which builds the request that getRequest then returns. On the
 * asynchronous path, results reach the proxy through its own listener methods. On the synchronous
 * path, onResponse or onErrorResponse is called on the proxy from the calling thread.
 */
package com.tornerex.lib.service.network.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tornerex.lib.service.network.http.IProxy;
import com.tornerex.lib.service.network.http.config.ConfigHttp;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.net.NetworkStat;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VolleyModelHelper {

    /**
     * Each queue is created on first use and kept in this static field. requestQueue uses Volley's
     * default setup, and requestSingleQueue uses a single network thread.
     */
    protected static RequestQueue requestQueue;
    protected static RequestQueue requestSingleQueue;

    /**
     * use_thread_pool picks either the shared default queue or the single-thread queue. If
     * getRequest is still null after preparation, the call returns without queuing anything.
     */
    public static void sendProxy(VolleyProxy proxy, int volley_threadcount, boolean use_thread_pool) {
        proxy.prepareVolleyRequest();
        if (proxy.getRequest() == null)
            return;
        if (use_thread_pool == true) {
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(ApplicationUtil.getContext());
            requestQueue.add(proxy.getRequest());
        }
        else {
            if (requestSingleQueue == null) {
                // Built by hand rather than with Volley.newRequestQueue so that the last argument
                // can be 1. That gives one network dispatcher, so requests on this queue run one
                // at a time.
                requestSingleQueue = new RequestQueue(new DiskBasedCache(new File(ApplicationUtil.getContext().getCacheDir(), "volley")),
                        new BasicNetwork(new HurlStack()), 1);  //just use 1 working queue
                requestSingleQueue.start();
            }
            requestSingleQueue.add(proxy.getRequest());
        }
    }

    public static boolean isVolleyProxy(IProxy proxy) {
        if (proxy instanceof VolleyProxy)
            return true;
        return false;
    }

    public static void executeSync(VolleyProxy proxy) {
        proxy.prepareVolleyRequest();
        RequestFuture<String> future = RequestFuture.newFuture();
        // A fresh request that reuses the method, URL, headers and body. The future is both listener and
        // error listener, so the result comes back through future.get.
        final Request<?> original = proxy.getRequest();
        StringRequest myreq = new StringRequest(proxy.getVolleyMethod(), original.getUrl(), future, future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return original.getHeaders();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return original.getBody();
            }

            @Override
            public String getBodyContentType() {
                return original.getBodyContentType();
            }
        };
        Logger.log(Logger.SCOPE.PROXY, "API addr = " + proxy.getRequest().getUrl());
        // A new queue is made for each call and stopped in finally, so its threads do not outlive
        // the wait.
        RequestQueue queue = Volley.newRequestQueue(ApplicationUtil.getContext());
        myreq.setShouldCache(false);
        queue.add(myreq);
        try {
            // Blocks the caller for up to NETWORK_CONNECTION_TIMEOUT, which is 30,000 ms. A
            // timeout, an interruption or a request failure each end in onErrorResponse.
            String result = future.get(ConfigHttp.NETWORK_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);  // 30s for timeout
            // The traffic count is the response length in characters plus a fixed 235, so a
            // 1,000-character reply is counted as 1,235.
            int byteCount = result.length() + 235;  //head_size = 235
            NetworkStat.addCnt(byteCount, 235);
            proxy.onResponse(result);
        }catch (InterruptedException e) {
            e.printStackTrace();
            proxy.onErrorResponse(new VolleyError(e));
        }catch (ExecutionException e) {
            e.printStackTrace();
            proxy.onErrorResponse(new VolleyError(e));
        }catch (TimeoutException e) {
            e.printStackTrace();
            proxy.onErrorResponse(new VolleyError(e));
        }finally {
            queue.stop();
        }
    }

}
