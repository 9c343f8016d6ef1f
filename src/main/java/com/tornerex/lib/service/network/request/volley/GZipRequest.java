/*
 * Abstract Volley request base for bodies that may arrive gzip-compressed. Subclasses supply
 * params and parsing. getResponseString is the shared step: it checks Content-Encoding, inflates
 * the body when that says gzip, then decodes it with the header charset. setTimeout swaps in a
 * DefaultRetryPolicy with the given timeout.
 */
package com.tornerex.lib.service.network.request.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * A request whose response body may come gzip-compressed. getResponseString inflates it when the
 * response says Content-Encoding: gzip and decodes it with the charset the headers name.
 */
public abstract class GZipRequest<T> extends Request<T> {

    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String ENCODING_GZIP = "gzip";

    public GZipRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /**
     * Socket timeout in seconds, tried once more on timeout as Volley does by default.
     */
    public void setTimeout(int seconds) {
        // Seconds become milliseconds, so setTimeout(15) gives 15000 ms. The product overflows int
        // above 2147483 seconds.
        setRetryPolicy(new DefaultRetryPolicy(seconds * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public abstract void setParams(Map<String, String> params);

    public String getResponseString(NetworkResponse response) throws UnsupportedEncodingException {
        byte[] data = response.data;
        Map<String, String> headers = response.headers;
        // The key is looked up with the exact spelling Content-Encoding, while the value is
        // compared ignoring case, so both gzip and GZIP inflate.
        if (headers != null && ENCODING_GZIP.equalsIgnoreCase(headers.get(HEADER_CONTENT_ENCODING))) {
            data = unzip(data);
        }
        return new String(data, HttpHeaderParser.parseCharset(headers));
    }

    private static byte[] unzip(byte[] data) {
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4096-byte chunks until read returns -1, appending n bytes each time.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Not gzip after all: the body is used as it came.
            return data;
        } finally {
            // The stream is closed on every path. A failure while closing is ignored because the
            // result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
