/*
 * Base class for an HTTP request description. It holds the method, base URL, the model that
 * receives the result, an id and callback data. putRequestPostBody turns a key/value map into a
 * URL-encoded parameter string, and for APACHE_POST and APACHE_UPLOAD also into a NameValuePair
 * list. When a reply arrives, onResult passes it to the model unless shouldDiscardProxy finds the
 * model missing or dead. Subclasses supply destroy.
 */
package com.tornerex.lib.service.network.http;

import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.service.network.http.data.SBasicNameValuePair;
import com.tornerex.lib.util.debug.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public abstract class AbstractProxy implements IProxy{
    protected static final String ENCODE_UTF8 = "UTF-8";

    protected REQUEST_METHOD method;

    public static enum REQUEST_METHOD {
        APACHE_GET,
        APACHE_POST,
        APACHE_UPLOAD,
        HTTP_URL_GET,
        HTTP_URL_POST
    }

    /**
     * Receives onResult. If it is null or no longer alive, replies are discarded.
     */
    protected AbstractModel requestModel;

    /**
     * Encoded parameter string built by putRequestPostBody. It begins with '?' for every method
     * except HTTP_URL_POST.
     */
    protected String postBodyString;
    /**
     * Set only for APACHE_POST and APACHE_UPLOAD; putRequestPostBody nulls it for the other
     * methods.
     */
    protected List<NameValuePair> postBody;
    protected String baseUrl;

    /**
     * Defaults to DefaultReplyParser and can be replaced with setReplyParser.
     */
    protected IReplyParser replyParser = new DefaultReplyParser();

    /**
     * Passed unchanged to the model's onResult together with the reply.
     */
    protected CallbackData callbackData;


    protected Object objectTag;



    protected AbstractProxyId proxyId;



    public AbstractProxy( REQUEST_METHOD requestMethod, String baseUrl ,AbstractModel requestModel, AbstractProxyId proxyId  ) {
        this.method = requestMethod;
        this.requestModel = requestModel;
        this.baseUrl = baseUrl;
        this.proxyId = proxyId;
    }

    @Override
    public AbstractProxyId getProxyId() {
        return proxyId;
    }




    /**
     * Keys and values are paired by index, and extras in the longer array are ignored. A later
     * duplicate key overwrites an earlier one, and a null key throws NullPointerException. Because
     * TreeMap sorts its keys, parameters come out in alphabetical order, e.g. keys {b, a} give
     * a=..&b=...
     */
    private TreeMap<String, Object>buildRequestMap(String[] key, Object[] keyValue) {

        TreeMap<String, Object> request = new TreeMap<String, Object>();
        // If either array is null, the result is an empty map and therefore an empty parameter
        // list.
        if(key == null || keyValue == null) return request;

        for(int i=0; i<Math.min(key.length, keyValue.length); i++ ){
            request.put(key[i], keyValue[i]);
        }
        return request;
    }

    public void putRequestPostBody(String[] key, Object[] keyValue) {
        this.putRequestPostBody(key, keyValue, false);
    }

    public void putRequestPostBody(String[] key, Object[] keyValue, boolean addNullValue) {
        TreeMap<String, Object> request = this.buildRequestMap(key, keyValue);
        this.putRequestPostBody(request, addNullValue);

    }


    public void putRequestPostBody(TreeMap<String, Object> requestMap) {
        this.putRequestPostBody(requestMap, false);
    }

    /**
     * requestMap must not be null, because its keySet is iterated directly.
     */
    public void putRequestPostBody(TreeMap<String, Object> requestMap, boolean addNullValue ) {
        if(method == REQUEST_METHOD.APACHE_GET
                || method == REQUEST_METHOD.HTTP_URL_GET
                || method == REQUEST_METHOD.HTTP_URL_POST) {

            this.postBody = null;
            // Example: {a=1, b="x y"} gives "?a=1&b=x+y" for the GET methods and "a=1&b=x+y" for
            // HTTP_URL_POST.
            this.postBodyString = (method == REQUEST_METHOD.HTTP_URL_POST) ? "" : "?";

            boolean firstParam = true;
            for (String key : requestMap.keySet()) {

                // Null map values are always skipped, whatever addNullValue says.
                if (requestMap.get(key) == null) continue;

                String value = String.valueOf(requestMap.get(key));

                // With addNullValue false, empty or whitespace-only values are dropped. With true
                // they are kept, e.g. "k=".
                if(!addNullValue) {
                    if (value == null) continue;
                    if (value.trim().length() == 0) continue;
                }

                // UTF-8 is a charset every Java platform must support, so this exception does not
                // occur in practice.
                try {

                    // firstParam places '&' only between kept parameters, never straight after '?'
                    // or at the start.
                    if (firstParam) {
                        this.postBodyString += key + "=" + URLEncoder.encode(value, AbstractProxy.ENCODE_UTF8);

                        firstParam = false;

                    } else {
                        this.postBodyString += "&" + key + "=" + URLEncoder.encode(value, AbstractProxy.ENCODE_UTF8);

                    }

                } catch (UnsupportedEncodingException e) {
                }

            }

        } else {
            // The Apache methods still build a '?'-prefixed string alongside the raw pairs, so
            // getRequestGetMethodUrlForDebug still yields a readable URL.
            this.postBodyString = "?";
            this.postBody = new ArrayList<NameValuePair>();

            boolean firstParam = true;
            for (String key : requestMap.keySet()) {

                // Here only nulls are skipped; blank values are kept whatever addNullValue says.
                if (requestMap.get(key) == null) continue;
                String value = String.valueOf(requestMap.get(key));

                try {
                    if (firstParam) {
                        this.postBodyString += key + "=" + URLEncoder.encode(value, AbstractProxy.ENCODE_UTF8);

                        firstParam = false;
                    } else {
                        this.postBodyString += "&" + key + "=" + URLEncoder.encode(value, AbstractProxy.ENCODE_UTF8);
                    }
                } catch (UnsupportedEncodingException e) {
                }

                // Pairs hold the raw value, not the URL-encoded one.
                this.postBody.add(new SBasicNameValuePair(key, value));
            }
        }

    }

    /**
     * Before putRequestPostBody has run, postBodyString is null and the result ends in "null".
     */
    protected String getRequestGetMethodUrlForDebug() {
        return this.baseUrl + this.postBodyString;
    }

    protected String getProxyIdInfo() {
        return this.proxyId == null ? "ProxyId : no proxyId" : ("ProxyId : " + this.proxyId.toString());

    }

    /**
     * shouldDiscardProxy ignores its id argument and looks only at the model, so a destroyed model
     * never receives the reply.
     */
    protected void onResult(ReqReply reply) {
        if (!this.shouldDiscardProxy(this.proxyId)) {
            this.requestModel.onResult(reply, this.callbackData);
        }
    }


    @Override
    public boolean shouldDiscardProxy(AbstractProxyId proxyId) {
        boolean isDiscard = requestModel == null || !requestModel.isAlive();
        Logger.log(Logger.SCOPE.PROXY, "shouldDiscardProxy " + isDiscard);

        return isDiscard;
    }


    public void setRequestModel(AbstractModel requestModel) {
        this.requestModel = requestModel;
    }

    public AbstractModel getRequestModel() {
        return this.requestModel;
    }

    public void setTag(Object tag) {
        this.objectTag = tag;
    }

    public Object getTag() {
        return this.objectTag;
    }

    public CallbackData getCallbackData() {
        return callbackData;
    }

    public void setCallbackData(CallbackData data) {
        this.callbackData = data;
    }

    /**
     * Replaces any earlier CallbackData. Keys and values pair by index up to the shorter array,
     * and values go through String.valueOf, so null becomes "null".
     */
    public void setCallbackData(String[] requestKey, Object[] requestValue) {
        this.callbackData = new CallbackData();

        if(requestKey != null && requestValue != null) {
            int len = Math.min(requestKey.length, requestValue.length);
            for(int i=0; i<len; i++) {
                this.callbackData.put(requestKey[i], String.valueOf(requestValue[i]));
            }
        }
    }

    protected void L(String message) {
        Logger.log(Logger.SCOPE.PROXY, message);
    }

    public void setReplyParser(IReplyParser parser) {
        this.replyParser = parser;
    }
}
