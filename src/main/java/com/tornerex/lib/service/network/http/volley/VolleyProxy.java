/*
 * Adapts an AbstractProxy to Volley. It turns the proxy's method, base URL and post body into
 * either a string request or a multipart upload request, and it is itself the success and error
 * listener for them. prepareVolleyRequest has to run before getRequest so that the request fields
 * are set; VolleyModelHelper then queues that request. syncSendData instead builds and performs a
 * request inline on the calling thread and returns the parsed reply. Success paths hand the body
 * text to replyParser, while caught failures become a ReqReply with REQUEST_CODE_ERR_REQUEST that
 * wraps the cause in a TornerexException.
 */
package com.tornerex.lib.service.network.http.volley;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.config.ResultCode;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.TornerexException;
import com.tornerex.lib.util.debug.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyProxy extends AbstractProxy implements Response.ErrorListener, Response.Listener<String> {
    public static final String KEY_REQUEST_HEADER_TOKEN = "X-ROAD-AUTH";
    public static final String KEY_REQUEST_HEADER_UA = "X-ROAD-UA";

    /**
     * Passed to every built request through setExtraHeaders. It is also read for logging, where
     * the token value is masked.
     */
    protected Map<String, String> extraHeaders;
    /**
     * One of these two is built per preparation, chosen by method: multipartRequest for
     * APACHE_UPLOAD and volleyRequest otherwise. getRequest returns the matching one.
     */
    protected VolleyStringRequest volleyRequest;
    protected MultipartRequest multipartRequest;

    public VolleyProxy(REQUEST_METHOD method, String url, AbstractModel model, AbstractProxyId proxyId) {
        super(method, url, model, proxyId);
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns without building anything when shouldDiscardProxy rejects the proxy id, which leaves
     * any earlier request fields as they were.
     */
    public void prepareVolleyRequest() {
        if (shouldDiscardProxy(proxyId))
            return;

        Logger.log(Logger.SCOPE.NETWORK, "VolleyProxy prepareVolleyRequest ");
        Logger.log(Logger.SCOPE.NETWORK, getProxyIdInfo());
        Logger.log(Logger.SCOPE.NETWORK, getRequestGetMethodUrlForDebug());
        Logger.log(Logger.SCOPE.NETWORK, getRequestHeadersString());
        Logger.log(Logger.SCOPE.NETWORK, String.valueOf(method));

        setUpVolleyRequest();
    }

    protected String getRequestHeadersString() {
        String ret = "";
        if (extraHeaders != null) {
            // the auth token is masked so it never reaches the log
            String token = extraHeaders.get(KEY_REQUEST_HEADER_TOKEN);
            // With a token present the text reads token=*** followed by & and the UA header value;
            // without a token it reads token=null.
            ret = "REQUEST HEADER TOKEN AND UA  ==  token=" + (token != null ? "***" : null) +
                    "&" + extraHeaders.get(KEY_REQUEST_HEADER_UA);
        }
        return ret;
    }

    protected void setUpVolleyRequest() {
        Logger.log(Logger.SCOPE.NETWORK, "Volley setUpVolleyRequest");
        if ( method == REQUEST_METHOD.APACHE_UPLOAD ) {
            multipartRequest = (new MultipartRequest(getBaseUrl(), this, this, postBody));
            multipartRequest.setExtraHeaders(extraHeaders);
        } else {
            volleyRequest = new VolleyStringRequest(getVolleyMethod(), getBaseUrl(), this, this);
            volleyRequest.setExtraHeaders(extraHeaders);
            // Only the POST methods send postBody as form params. GET methods carry their query in
            // the URL that getBaseUrl builds instead.
            if ( method == REQUEST_METHOD.APACHE_POST || method == REQUEST_METHOD.HTTP_URL_POST || method == REQUEST_METHOD.APACHE_UPLOAD )
                volleyRequest.setParams(postBody);
        }
    }

    public Request<String> getRequest() {
        if ( method == REQUEST_METHOD.APACHE_UPLOAD )
            return multipartRequest;
        else
            return volleyRequest;
    }

    /**
     * Runs on the calling thread with no queue or cache: a fresh BasicNetwork performs the request
     * and blocks until the response arrives. The request objects are rebuilt here the same way as
     * in setUpVolleyRequest, replacing any from an earlier preparation.
     */
    public ReqReply syncSendData() {
        String responseStr = null;
        Logger.log(Logger.SCOPE.NETWORK, "syncSendData " + getRequestGetMethodUrlForDebug());
        Logger.log(Logger.SCOPE.NETWORK, getRequestHeadersString());
        Logger.log(Logger.SCOPE.NETWORK, "syncSendData " + method);
        Network network = new BasicNetwork(new HurlStack());
        try {
            NetworkResponse response = null;
            if ( method == REQUEST_METHOD.APACHE_UPLOAD ) {
                multipartRequest = (new MultipartRequest(getBaseUrl(), this, this, postBody));
                multipartRequest.setExtraHeaders(extraHeaders);
                response = network.performRequest(multipartRequest);
                responseStr = multipartRequest.getResponseString(response);
            }
            else {
                volleyRequest = new VolleyStringRequest(getVolleyMethod(), getBaseUrl(), this, this);
                volleyRequest.setExtraHeaders(extraHeaders);
                if ( method == REQUEST_METHOD.APACHE_POST || method == REQUEST_METHOD.HTTP_URL_POST || method == REQUEST_METHOD.APACHE_UPLOAD )
                    volleyRequest.setParams(postBody);
                response = network.performRequest(volleyRequest);
                responseStr = volleyRequest.getResponseString(response);
            }
        }
        catch (UnsupportedEncodingException ex) {
            ReqReply errorReply = new ReqReply();
            errorReply.setCode(ResultCode.REQUEST_CODE_ERR_REQUEST);
            TornerexException exception = new TornerexException(proxyId, "VolleyError", ex.getCause());
            errorReply.setException(exception);
            errorReply.setProxyId(proxyId);
            return errorReply;
        }
        catch (VolleyError ex) {
            ReqReply errorReply = new ReqReply();
            errorReply.setCode(ResultCode.REQUEST_CODE_ERR_REQUEST);
            TornerexException exception = new TornerexException(proxyId, "VolleyError", ex.getCause());
            errorReply.setException(exception);
            errorReply.setProxyId(proxyId);
            return errorReply;
        }
        Logger.log(Logger.SCOPE.NETWORK, "syncSendData response " + responseStr);
        // Parsing and the reply code are left to replyParser; only the proxy id is added here.
        ReqReply reply = replyParser.parser(responseStr);
        reply.setProxyId(proxyId);
        return reply;
    }

    /**
     * Maps the proxy's method onto a Volley method code. The two GET kinds become GET, and every
     * other value, including any method not listed, becomes POST.
     */
    protected int getVolleyMethod() {
        int ret = com.android.volley.Request.Method.POST;
        if ( method == REQUEST_METHOD.APACHE_GET )
            ret = com.android.volley.Request.Method.GET;
        else if (method == REQUEST_METHOD.APACHE_POST)
            ret = com.android.volley.Request.Method.POST;
        else if ( method == REQUEST_METHOD.APACHE_UPLOAD)
            ret = com.android.volley.Request.Method.POST;
        else if ( method == REQUEST_METHOD.HTTP_URL_GET )
            ret = com.android.volley.Request.Method.GET;
        else if ( method == REQUEST_METHOD.HTTP_URL_POST )
            ret = com.android.volley.Request.Method.POST;
        return ret;
    }

    /**
     * For GET methods, postBodyString is appended to the base URL exactly as it is, so any
     * separator and encoding must already be in that string. POST and upload methods return the
     * base URL unchanged.
     */
    protected String getBaseUrl() {
        String ret = baseUrl;

        if ( method == REQUEST_METHOD.APACHE_GET || method == REQUEST_METHOD.HTTP_URL_GET ) {
            StringBuilder sbUrl = new StringBuilder(baseUrl);
            if (postBodyString != null) {
                sbUrl.append(postBodyString);
            }
            ret = sbUrl.toString();
        }
        else if (method == REQUEST_METHOD.APACHE_POST || method == REQUEST_METHOD.HTTP_URL_POST || method == REQUEST_METHOD.APACHE_UPLOAD)
            ret = baseUrl;
        return ret;
    }

    @Override
    public void onResponse(String response) {
        Logger.log(Logger.SCOPE.NETWORK, "Volley Proxy onResponse " + Thread.currentThread().getName());
        Logger.log(Logger.SCOPE.NETWORK, "Volley Proxy onResponse " + response);
        // onResult has to finish with the reply before it returns, because destroy is called on
        // the reply right after.
        ReqReply reply = replyParser.parser(response);
        reply.setProxyId(proxyId);
        onResult(reply);
        reply.destroy();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(Logger.SCOPE.NETWORK, "Volley Proxy onResponse " + Thread.currentThread().getName());
        Logger.log(Logger.SCOPE.NETWORK, "Volley Proxy onErrorResponse ");
        ReqReply errorReply = new ReqReply();
        errorReply.setCode(ResultCode.REQUEST_CODE_ERR_REQUEST);
        // Only error.getCause() is wrapped, so a VolleyError that has no cause yields an exception
        // with a null cause.
        TornerexException exception = new TornerexException(proxyId, "VolleyError", error.getCause());
        errorReply.setException(exception);
        errorReply.setProxyId(proxyId);
        onResult(errorReply);
        errorReply.destroy();
    }
}
