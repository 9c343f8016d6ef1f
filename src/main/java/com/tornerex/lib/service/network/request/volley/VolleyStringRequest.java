/*
 * Volley string request that can also send a multipart body. For UPLOAD_FILE it builds a
 * MultipartEntity from the file path and the stored params, and serves that entity's bytes and
 * content type. Every other method falls back to the superclass body. Params must be set before
 * handleUploadFileRequest, since the entity is built once from them at that point. Parsed
 * responses are logged and then passed to the listener.
 */
package com.tornerex.lib.service.network.request.volley;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tornerex.lib.service.network.request.RequestMethod;
import com.tornerex.lib.util.debug.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class VolleyStringRequest extends GZipRequest<String> {

    public static final String UPLOAD_FILE_KEY = "file";
    private static final String TAG = "VolleyStringRequest_info ";
    private final Response.Listener<String> mListener;
    private File file;


    Map<String, String> params = new HashMap<String, String>();
    Map<String, String> headers = new HashMap<String, String>();
    /**
     * Filled only by buildMultipartEntity; getBody and getBodyContentType read it only when the
     * method is UPLOAD_FILE.
     */
    private MultipartEntity entity = new MultipartEntity();

    /**
     * The superclass receives the value converted by RequestMethod.from, while the upload branches
     * here test this field.
     */
    private RequestMethod requestMethod;

    public VolleyStringRequest(String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        this(RequestMethod.GET, url, listener, errorListener);
    }

    public VolleyStringRequest(RequestMethod method, String url,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(RequestMethod.from(method), url, listener, errorListener);
        mListener = listener;
        setTimeout(30);
        this.requestMethod = method;

    }

    /**
     * Does nothing unless the method is UPLOAD_FILE and the path is non-empty.
     */
    public void handleUploadFileRequest(String filePath) {
        if (requestMethod == RequestMethod.UPLOAD_FILE && !TextUtils.isEmpty(filePath)){
            file = new File(filePath);
            if(headers!=null) headers.putAll(headers);
            buildMultipartEntity(params);
        }
    }

    /**
     * Adds the file under the "file" field, then each param as a UTF-8 text part. A failure while
     * adding parts is logged and leaves the entity with whatever parts were already added.
     */
    private void buildMultipartEntity(Map<String, String> map) {
        entity.addPart(UPLOAD_FILE_KEY, new FileBody(file));
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            VolleyLog.e("IOException writing to buildMultipartEntity");
        }
    }

    public Response.Listener<String> getmListener() {
        return mListener;
    }

    /**
     * In syncExecute the listener is the RequestFuture, so this call completes the blocking get
     * there after the full body is logged.
     */
    @Override
    public void deliverResponse(String response) {
        Logger.log(Logger.SCOPE.NETWORK, "####### request  response #######");
        Logger.log(Logger.SCOPE.NETWORK, response);
        mListener.onResponse(response);
    }

    /**
     * Returns the decoded string together with cache headers parsed from the response, which
     * Volley's cache uses when caching is enabled.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = getResponseString(response);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));

    }


    /**
     * For uploads the entity's content type carries its multipart boundary, which has to match the
     * bytes that getBody writes.
     */
    @Override
    public String getBodyContentType() {

        if (requestMethod == RequestMethod.UPLOAD_FILE) {
            return entity.getContentType().getValue();
        } else {
            return super.getBodyContentType();
        }
    }


    @Override
    public byte[] getBody() throws AuthFailureError {

        byte[] body = null;

        if (requestMethod == RequestMethod.UPLOAD_FILE) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // On an IOException the error is logged and whatever bytes were already written
                // are sent as the body.
                entity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            body = bos.toByteArray();
        } else {
            body = super.getBody();
        }

        return body;

    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }


    /**
     * For GET nothing is stored, since DefaultNetworkRequest already put GET parameters into the
     * URL. For other methods the given map's entries replace the current params.
     */
    @Override
    public void setParams(Map<String, String> paras) {
        if (getMethod() != Method.GET && paras != null) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.clear();
            params.putAll(paras);
        }
    }

    /**
     * A null map is ignored and the current headers kept; otherwise the caller's map is used
     * directly.
     */
    public void setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers = (headers == null ? new HashMap<String, String>()
                    : headers);

        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers == null ? super.getHeaders() : headers;
    }

    /**
     * Logs the URL, the method, every param, every header and the file path, so header values such
     * as the User-Agent appear in the log output.
     */
    public void dump() {
        Logger.log(TAG, "####### request  start #######");
        Logger.log(TAG, "####### request url " + getUrl() + " #######");
        Logger.log(TAG, "####### request method " + requestMethod + " #######");

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Logger.log(TAG, "####### request params  key  " + entry.getKey() + " ####### value " + entry.getValue());
            }
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                Logger.log(TAG, "####### request headers  key  " + entry.getKey() + " ####### value " + entry.getValue());
            }
        }

        if (file != null) {
            Logger.log(TAG, "####### request file  path ####### value " + file.getPath());
        }
        Logger.log(TAG, "####### request  end #######");
    }
}
