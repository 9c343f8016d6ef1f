/*
 * StringRequest that adds caller-set headers and form params. setParams flattens the pair list
 * into the map that Volley reads through getParams to encode a POST body. The response bytes are
 * decoded with the header charset and passed on through StringRequest's delivery.
 */
package com.tornerex.lib.service.network.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The string request a VolleyProxy sends: its extra headers (token, UA) and, for POST, the form
 * pairs of the proxy's body.
 */
public class VolleyStringRequest extends StringRequest {

    protected Map<String, String> extraHeaders;
    protected Map<String, String> params;

    public VolleyStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    /**
     * Later pairs with the same name replace earlier ones. A null list sends no form body.
     */
    public void setParams(List<NameValuePair> pairs) {
        // Going back to null makes getParams return null, as the base Request does by default.
        if (pairs == null) {
            params = null;
            return;
        }
        params = new HashMap<String, String>();
        for (NameValuePair pair : pairs) {
            // With pairs a=1 then a=2 the map ends as a=2. A HashMap also fixes no order for the
            // fields.
            params.put(pair.getName(), pair.getValue());
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Extra headers replace the base headers entirely; the two are not merged.
        return extraHeaders == null ? super.getHeaders() : extraHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * The body decoded with the charset the response headers name (ISO-8859-1 when none).
     */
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
}
