/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null when no usable
 * reply arrives. Each call builds its own DefaultHttpClient with the given connect and read
 * timeouts, so no connection state carries over between calls. Failures are logged with the time
 * spent and never thrown to the caller.
 */
package com.dallarel.app.model.http;

import com.dallarel.app.DallarelApplication;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.debug.Dbg;
import com.dallarel.util.device.DeviceConfig;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpGetter {
    static Dbg.SCOPE scope = Dbg.SCOPE.HTTPGET;

    /**
     * Both timeouts are in milliseconds and go straight into the connection and socket-read
     * settings; in Apache HttpClient a value of zero means wait without limit.
     */
    public static String get(String getUrl, int connetionTimeout, int soTimeout){
        String version = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
        String channel = UpdateApp.getChannelName();
        String device = DeviceConfig.getDeviceUniqueId();


        HttpParams httpParameters = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParameters, connetionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, soTimeout);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);

        // Picks the browser-compatible cookie spec by its registered name for this client only.
        HttpClientParams.setCookiePolicy(httpclient.getParams(), "compatibility");

        //
        //  do call API
        //

        Dbg.log(scope, "Http Get url = " + getUrl);

        HttpGet httpget = new HttpGet(getUrl);
        httpget.setHeader("User-Agent", "agent");
        String ans = null;

        // Start time for the elapsed-time lines logged by each failure branch below.
        long conn_start = System.currentTimeMillis();

        try {
            Dbg.log(scope, "about to start httpGet");

            HttpResponse response = httpclient.execute(httpget);
            // Only a 200 status reads the body; any other status leaves ans null, the same result
            // a network failure gives.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ans = EntityUtils.toString(response.getEntity());
                // A null body becomes an empty string, so a 200 reply never comes back as null.
                if (ans == null) ans = "";
            }
            Dbg.log(scope, "response = " + ans);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "SocketException.");
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "SocketTimeoutException.");
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "ConnectTimeoutException. API addr = " + getUrl);
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
        } catch (IOException e) {
            Dbg.err(Dbg.SCOPE.ERROR, "IOException.");
            long conn_end = System.currentTimeMillis();
            Dbg.err(Dbg.SCOPE.ERROR, "tryed for " + (conn_end-conn_start) + " ms.");
            e.printStackTrace();
        } catch (Exception e) {

        }

        return ans;
    }
    /**
     * Uses 20000 ms, that is 20 seconds, for both the connect and the read limit.
     */
    public static String get(String getUrl){
        return get(getUrl, 20000, 20000);
    }
}
