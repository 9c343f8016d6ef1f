/*
 * Sends API calls as Volley POST requests and turns the JSON answers into Cmd_reply objects or
 * status codes. The parameters, plus version, channel, device id and token, are encoded into the
 * URL query string. Every getReply and getOK overload ends in getResponse, either directly or
 * through _getResponse, which also tracks the time between calls. getResponse blocks on one lazily
 * created queue shared by all callers and turns network failures into an error string, so parsing
 * always gets input.
 */
package com.dallarel.util.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dallarel.app.DallarelApplication;
import com.dallarel.config.AccountConfig;
import com.dallarel.config.ApiConfig;
import com.dallarel.data.Cmd_reply;
import com.dallarel.framework.comm.network.SBasicNameValuePair;
import com.dallarel.util.UpdateApp;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.ApplicationUtil;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.device.DeviceConfig;
import com.tornerex.lib.util.net.NetworkStat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpPoster {

	static Dbg.SCOPE scope = Dbg.SCOPE.NETWORK;
	static int cnt = 0;
	private static DefaultHttpClient httpClient = null;
	private static RequestQueue sQueue = null;

	/**
	 * Synchronized, so concurrent first calls create only one queue. The queue lives for the whole
	 * process.
	 */
	private static synchronized RequestQueue getQueue() {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(ApplicationUtil.getContext());
		}
		return sQueue;
	}

    private static long lastTime = 0;
    private static long HOUR = 3600 * 1000;

	public static Cmd_reply getReply(List<SBasicNameValuePair> postBody) {
		return getReply(ApiConfig.API_ADDR, postBody);
	}

	public static Cmd_reply getReply(List<SBasicNameValuePair> postBody, boolean autologin) {
		return getReply(ApiConfig.API_ADDR, postBody, autologin);
	}
	
	public static int getOK(List<SBasicNameValuePair> postBody) {
		return getOK(ApiConfig.API_ADDR, postBody);
	}
	
	/**
	 * Any failure to parse the answer or to read its OK field leaves the result at
	 * ClientErr.ERR_JSON.
	 */
	public static int getOK(String postUrl, List<SBasicNameValuePair> postBody) {
		String ans = _getResponse(postUrl, postBody);
		Cmd_reply reply = null;
		int OK = ClientErr.ERR_JSON;
		try {
			reply = GsonUtil.fromGson(ans, Cmd_reply.class);
			OK = reply.OK;
		} catch (Exception e) {
		}
		return OK;
	}
	
	public static Cmd_reply getReply(String postUrl,
			List<SBasicNameValuePair> postBody) {
		String ans = _getResponse(postUrl, postBody);
		
		Cmd_reply reply = null;
		try {
			reply = GsonUtil.fromGson(ans, Cmd_reply.class);
			// On success, the raw text after the "obj": key is kept and the closing brace of the
			// outer object is dropped. For {"OK":0,"obj":{"a":1}}, strObj becomes {"a":1}. Any
			// exception here becomes an ERR_JSON reply.
			if (reply.OK == 0) {
				// 去除obj字段并保存
				int pos = ans.indexOf("\"obj\":");
				reply.strObj = ans.substring(pos + 6, ans.length() - 1);
			}
		} catch (Exception e) {
			reply = Cmd_reply.errReply(ClientErr.ERR_JSON);
		}
		
		return reply;
	}
	
	public static Cmd_reply getReply(String postUrl,
			List<SBasicNameValuePair> postBody, boolean auto) {
		String ans = "";
		// Both paths send the same request. auto only skips the lastTime bookkeeping done in
		// _getResponse.
		if (auto) {
			ans = getResponse(postUrl, postBody);
		} else {
			ans = _getResponse(postUrl, postBody);
		}
		
		Cmd_reply reply = null;
		try {
			reply = GsonUtil.fromGson(ans, Cmd_reply.class);
			if (reply.OK == 0) {
				// 去除obj字段并保存
				int pos = ans.indexOf("\"obj\":");
				reply.strObj = ans.substring(pos + 6, ans.length() - 1);
			}
		} catch (Exception e) {
			reply = Cmd_reply.errReply(ClientErr.ERR_JSON);
		}
		
		return reply;
	}
	
	private static String _getResponse(String postUrl,
			List<SBasicNameValuePair> postBody) {
            String ans = "";

            // Logs the milliseconds since the previous call. A lastTime of 0 marks the first call,
            // which logs nothing.
            long newTime = System.currentTimeMillis();
            if (lastTime != 0) {
                long diff = newTime - lastTime;
                Dbg.log(scope, "http poster diff t = " + diff);
                if (diff > HOUR * 5) {
                }
            }
            lastTime = newTime;
	    	
            ans = getResponse(postUrl, postBody);
        
		return ans;
	}
	
	/**
	 * 尝试autologin的getresponse
	 * @param postUrl
	 * @param postBody
	 * @return
	 */
	private static String getResponse(String postUrl,
			List<SBasicNameValuePair> postBody) {
		// Changes the caller's list: four common pairs are appended and a session pair is removed.
		// The list must therefore support add and remove, and reusing one list for a second call
		// sends the common pairs twice.
		String charset = "UTF-8";
		String v = UpdateApp.getAPIVersionName(DallarelApplication.getInstance());
		String vc = UpdateApp.getChannelName();
		String vd = DeviceConfig.getDeviceUniqueId();
		String tk = AccountConfig.getUserToken();		
		postBody.add(new SBasicNameValuePair("v", v));
		postBody.add(new SBasicNameValuePair("vc", vc));
		postBody.add(new SBasicNameValuePair("vd", vd));
		// A missing token is sent as the literal "no".
		tk = tk == null ? "no" : tk;
		postBody.add(new SBasicNameValuePair("token", tk));
		
		// j ends at the index of the last "session" pair, so if there are duplicates only that one
		// is removed from the request. An encoding failure ends the call with a network error
		// string.
		int j = -1;
		int p_len = postBody.size();
		for (int i=0; i< p_len; i++) {
			SBasicNameValuePair para = postBody.get(i);
			String key = para.getName();
			String value = para.getValue();
			if (key.equals("session")) {
				Dbg.log(scope, "read local session");
				j = i;
			} else {
				try {
					String.format("%s=%s",
							URLEncoder.encode(key, charset),
							URLEncoder.encode(value, charset));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return Cmd_reply.errString(ClientErr.ERR_NETWORK);
				}
			}
		}
		if (j >= 0) postBody.remove(j);

		String actualPostUrl = getPostUrl(postUrl, postBody);

		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest httppost = new StringRequest(Request.Method.POST, actualPostUrl, future, future);
		
		Logger.log(Logger.SCOPE.PROXY, "API addr = " + postUrl);
        RequestQueue mQueue = getQueue();
        mQueue.add(httppost);
		String ans = null;
		try {
			// Volley HTTP and transport errors arrive as ExecutionException. Every failure becomes
			// the ERR_NETWORK error string instead of null.
			ans = future.get(20000L, TimeUnit.SECONDS);
			NetworkStat.addCnt(ans.length() + 235, 235);
		} catch (InterruptedException e) {
			e.printStackTrace();
			ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
		} catch (ExecutionException e) {
			e.printStackTrace();
			ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
		} catch (TimeoutException e) {
			e.printStackTrace();
			ans = Cmd_reply.errString(ClientErr.ERR_NETWORK);
		}

		return ans;
	}
	
	/**
	 * For example, base u with pairs a=1 and b="x y" gives u?a=1&b=x+y, since URLEncoder turns
	 * spaces into +. A null or empty list returns baseUrl unchanged.
	 */
	private static String getPostUrl(String baseUrl, List<SBasicNameValuePair> postBody) {
		if (postBody != null && postBody.size() != 0) {
			String result = baseUrl;
			for (int i = 0; i < postBody.size(); i++) {
				SBasicNameValuePair pair = postBody.get(i);
				String k = pair.getName();
				String v = pair.getValue();
				if (i == 0) result += "?";
				else result += "&";
				result += encodeParam(k) + "=" + encodeParam(v);
			}
			return result;
		}
		return baseUrl;
	}

	/**
	 * The platform always supports UTF-8, so the checked exception is rethrown as unchecked
	 * instead of being declared.
	 */
	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

    /**
     * The first client is built only to borrow its scheme registry. It is replaced by one backed
     * by ThreadSafeClientConnManager, which is cached and returned on later calls, whatever params
     * those calls pass.
     */
    public synchronized static DefaultHttpClient getThreadSafeClient(HttpParams params) {
        if (httpClient != null) {
            return httpClient;
        } else {
            httpClient = new DefaultHttpClient(params);
            ClientConnectionManager mgr = httpClient.getConnectionManager();
            SchemeRegistry schReg = mgr.getSchemeRegistry();
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
                    params, schReg), params);
            return httpClient;
        }
    }
}
