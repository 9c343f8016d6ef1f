/*
 * Volley request that uploads a multipart form and hands the response body to a listener as a
 * string. The constructor turns the pairs into parts of one MultipartEntity, once. Volley then
 * asks for the content type, which carries the entity's boundary, and for the body, which writes
 * that same entity into bytes, so both agree on the boundary. The response is decoded with the
 * header charset and delivered unchanged to mListener.
 */
package com.tornerex.lib.service.network.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * POST of a multipart form built from the proxy's body: the pair named "file" holds the path of
 * the file to upload, every other pair becomes a UTF-8 text part.
 */
public class MultipartRequest extends Request<String> {

    public static final String UPLOAD_FILE_KEY = "file";

    private final Response.Listener<String> mListener;
    /**
     * Built once in the constructor and read by both getBodyContentType and getBody.
     */
    private final MultipartEntity entity = new MultipartEntity();
    private Map<String, String> extraHeaders;

    public MultipartRequest(String url, Response.ErrorListener errorListener,
                            Response.Listener<String> listener, List<NameValuePair> pairs) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        buildMultipartEntity(pairs);
    }

    private void buildMultipartEntity(List<NameValuePair> pairs) {
        // A null list leaves the entity with no parts.
        if (pairs == null) return;
        for (NameValuePair pair : pairs) {
            String value = pair.getValue();
            // Every pair named "file" adds its own part, so several such pairs upload several
            // files under the same name. A null or blank path adds nothing.
            if (UPLOAD_FILE_KEY.equals(pair.getName())) {
                if (value != null && value.trim().length() > 0) {
                    entity.addPart(UPLOAD_FILE_KEY, new FileBody(new File(value)));
                }
            } else {
                try {
                    // A null value becomes an empty text part, so the field is still sent.
                    entity.addPart(pair.getName(), new StringBody(value == null ? "" : value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.e("UnsupportedEncodingException building multipart " + pair.getName());
                }
            }
        }
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Gives an empty map rather than null when no headers were set.
        return extraHeaders == null ? Collections.<String, String>emptyMap() : extraHeaders;
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // If writing fails, the error is logged and the bytes written so far are returned.
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing multipart body");
        }
        return bos.toByteArray();
    }

    public String getResponseString(NetworkResponse response) throws UnsupportedEncodingException {
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = getResponseString(response);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the header charset is not supported.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
