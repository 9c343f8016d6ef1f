/*
 * Sends form-encoded POST requests to the API and turns the replies into Cmd_reply objects or bare
 * OK codes. getReply and getOK go through _getResponse, which records the call time, and then
 * getResponse, which appends version, channel, device and token fields, drops any session entry,
 * posts with 20-second timeouts and returns the body or an error string. getReply then parses that
 * JSON and cuts out the raw text of the obj member when the reply reports success. lastTime and
 * httpClient are static, shared by every caller in the process.
 */
package com.dallarel.app.model.http;

import com.dallarel.app.ApplicationContext;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.Cmd_reply;
import com.tornerex.lib.service.network.http.data.SBasicNameValuePair;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallarel.util.NetworkStat;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/*
 * request httpPost and give out reply
 */
public class HttpPoster {
    static Dbg.SCOPE scope = Dbg.SCOPE.NETWORK;

    static int cnt = 0;
    /**
     * Built lazily by getThreadSafeClient and then reused for every later call to it.
     */
    private static DefaultHttpClient httpClient;
    /**
     * Time of the previous call in milliseconds; 0 means no call has been recorded yet.
     */
    private static long lastTime = 0;
    /**
     * One hour in milliseconds, used to measure the gap between calls.
     */
    private static long HOUR = 3600_000l;

    /**
     * Logs the gap since the previous call, e.g. a call 7200000 ms after the last one logs a diff
     * of 2 hours' worth, then stores the current time before delegating.
     */
    private static String _getResponse(String postUrl, List<NameValuePair> postBody) {
        long curTime = System.currentTimeMillis();
        if (lastTime != 0) {
            long diffTime = curTime - lastTime;
            Dbg.log(scope, "http poster diff t = " + diffTime);

            if (diffTime > 5*HOUR) {
            }
        }
        lastTime = curTime;

        return getResponse(postUrl, postBody);
    }

    /**
     * Appends to the caller's own list, so passing the same list twice adds the v, vc, vd and
     * token fields a second time.
     */
    private static String getResponse(String postUrl, List<NameValuePair> postBody) {
        String charset = "UTF-8";

        String version = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
        String channel = UpdateApp.getChannelName();
        String device = DeviceConfig.getDeviceUniqueId();
        String tk = AccountConfig.getUserToken();

        postBody.add(new SBasicNameValuePair("v", version));
        postBody.add(new SBasicNameValuePair("vc", channel));
        postBody.add(new SBasicNameValuePair("vd", device));

        // A missing token is sent as the literal "no" rather than leaving the field out.
        if (tk == null) tk = "no";
        postBody.add(new SBasicNameValuePair("token", tk));

        //dump parameters
        Dbg.log(scope, "post: " + postBody);

        // Index of the session entry; if several exist, the last one wins because j is overwritten
        // on each match.
        int j = -1;
        int p_len = postBody.size();
        for (int i = 0; i < p_len; i++) {
            NameValuePair para = postBody.get(i);

            String key = para.getName();
            String value = para.getValue();

            if (key.equals("session")) {
                j = i;
                Dbg.log(scope, "read local session");
            } else {
                //normal parameter
                try {
                    String.format("%s=%s",
                            URLEncoder.encode(key, charset),
                            URLEncoder.encode(value, charset));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Any encoding failure stops the request and returns the standard
                    // network-error reply string instead of posting.
                    return Cmd_reply.errString(ClientErr.ERR_NETWORK);
                }
            }
        }

        // Removes only that one entry before sending; e.g. for [a, session, b] j is 1 and the
        // posted body is [a, b].
        if (j >= 0) {
            postBody.remove(j);
        }

        //
        //  initlize connection and http client
        //

        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        
        //
        //  do call API
        //

        Dbg.log(scope, "API addr = " + postUrl);
        HttpPost httppost = new HttpPost(postUrl);
        httppost.setHeader("User-Agent", "agent");
        String ans = null;

        // start time, used to report how long a failed connection took
        long conn_start = System.currentTimeMillis();

        try {
            // The form body is encoded as UTF-8, matching the charset used above.
            httppost.setEntity(new UrlEncodedFormEntity(postBody, "UTF-8"));

            Dbg.log(scope, "about to start httpPost");

            HttpResponse response = httpclient.execute(httppost);

            if (response.getFirstHeader("Set-Cookie") != null) {
                String session = response.getFirstHeader("Set-Cookie").getValue();
                String str = "PHPSESSID=";
                int startidx = session.indexOf(str);
                startidx += str.length();
                int endidx = session.indexOf(";", startidx);
                Dbg.log(scope, "header string = " + session);
            } else {
                Dbg.log(scope, "no Set-Cookie: in http reply");
            }

            // The body is read whatever the HTTP status code, so an error page is returned as if
            // it were a reply.
            ans = EntityUtils.toString(response.getEntity());
            // Adds the body length to a fixed amount and passes both figures to the shared network
            // counters.
            NetworkStat.addCnt(235 + ans.length(), 235);

            Dbg.log(scope, "response = " + ans);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Each failure branch replaces ans with the network-error reply string, so getReply
            // still gets text it can parse.
            ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
        } catch (SocketException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "SocketException.");
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
            ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
        } catch (SocketTimeoutException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "SocketTimeoutException.");
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
            ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
        } catch (ConnectTimeoutException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "ConnectTimeoutException. API addr = " + postUrl);
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
            ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
        } catch (IOException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "IOException.");
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
            ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
        } catch (Exception e) {

        }

        return ans;
    }

    /**
     * Posts to the default API address through the time-recording path.
     */
    public static Cmd_reply getReply(List<NameValuePair> postBody) {
        return getReply(ApiConfig.API_ADDR, postBody);
    }
    
    public static Cmd_reply getReply(List<NameValuePair> postBody, boolean auto) {
        return getReply(ApiConfig.API_ADDR, postBody, auto);
    }

    /**
     * Gson returns null for a null string, so a null ans makes the OK read throw and the reply
     * becomes the JSON-error reply.
     */
    public static Cmd_reply getReply(String postUrl, List<NameValuePair> postBody) {

        String ans = _getResponse(postUrl, postBody);

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();

        Cmd_reply cmd_reply;
        try {
            cmd_reply = gson.fromJson(ans, Cmd_reply.class);
            if (cmd_reply.OK == 0) {
                int pos = ans.indexOf("\"obj\":");
                // Takes the raw text after the obj key up to the last character; e.g.
                // {"OK":0,"obj":{"a":1}} gives {"a":1}, since the key plus colon is six characters
                // and the final closing brace is dropped.
                cmd_reply.strObj = ans.substring(pos+6, ans.length()-1);
            }
        } catch (Exception e) {
            cmd_reply = Cmd_reply.errReply(ClientErr.ERR_JSON);
        }

        return cmd_reply;
    }
    
    /**
     * With autoLogin true the request goes straight to getResponse, so lastTime is neither checked
     * nor updated; the parsing that follows matches the two-argument form.
     */
    public static Cmd_reply getReply(String postUrl, List<NameValuePair> postBody, boolean autoLogin) {

        String ans;
        if(autoLogin)
        	ans = getResponse(postUrl, postBody);
        else
        	ans = _getResponse(postUrl, postBody);
        
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();

        Cmd_reply cmd_reply;
        try {
            cmd_reply = gson.fromJson(ans, Cmd_reply.class);
            if (cmd_reply.OK == 0) {
                int pos = ans.indexOf("\"obj\":");
                cmd_reply.strObj = ans.substring(pos+6, ans.length()-1);
            }
        } catch (Exception e) {
            cmd_reply = Cmd_reply.errReply(ClientErr.ERR_JSON);
        }

        return cmd_reply;
    }

    public static int getOK(List<NameValuePair> postBody) {
        return getOK(ApiConfig.API_ADDR, postBody);
    }
    
    /**
     * Returns the OK field of the reply, or the JSON-error code when the reply is null or does not
     * parse.
     */
    public static int getOK(String postUrl, List<NameValuePair> postBody) {

        String ans = _getResponse(postUrl, postBody);

        int i = ClientErr.ERR_JSON;
        try {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
    
            Cmd_reply rep = gson.fromJson(ans, Cmd_reply.class);
            i = rep.OK;
        } catch (Exception e) { // 为了避免错误，直接catch掉了。
        }

        return i;
    }
    
    @SuppressWarnings("unused")
    private static void _autoLogin() {

        Dbg.log(scope, "http poster auto login");

        String version = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());

        try {
            if (AccountConfig.getUserName().equals("") ||
                    AccountConfig.getUserPassword().equals("") ||
                    AccountConfig.getUserType().equals("")) {

                AccountConfig.setLogin(false);
            } else {
                List<NameValuePair> postBody = new ArrayList<NameValuePair>();

                postBody.add(new SBasicNameValuePair("submit", "login"));
                postBody.add(new SBasicNameValuePair("safe", "on"));
                postBody.add(new SBasicNameValuePair("username", AccountConfig.getUserName()));
                postBody.add(new SBasicNameValuePair("password", AccountConfig.getUserPassword()));
                postBody.add(new SBasicNameValuePair("type", AccountConfig.getUserType()));
                postBody.add(new SBasicNameValuePair("ver", version));
                postBody.add(new SBasicNameValuePair("androidToken", ApplicationContext.getInstance().getDeviceId()));

                // Sent with autoLogin true, so this request skips the time bookkeeping in
                // _getResponse.
                Cmd_reply ans = HttpPoster.getReply(postBody, true);
                if (ans.OK == 0) {

                } else {

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized so concurrent first calls build only one client; once built, later calls return
     * it and ignore the params they pass.
     */
    public static synchronized DefaultHttpClient getThreadSafeClient(HttpParams params) {
        if (httpClient != null) {
            return httpClient;
        }

        // This first client serves only to obtain its scheme registry for the thread-safe
        // connection manager; the second client built from that manager replaces it.
        httpClient = new DefaultHttpClient(params);
        ClientConnectionManager mgr = httpClient.getConnectionManager();

        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);

        return httpClient;
    }
}
