/*
 * Performs a blocking HTTP GET through Volley and returns the response body, or null on
 * interruption, failure or timeout.
 */
package com.dallarel.util.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dallarel.util.debug.Dbg;
import com.tornerex.lib.util.ApplicationUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpGetter {
	static Dbg.SCOPE scope = Dbg.SCOPE.HTTPGET;
	
	/**
	 * Each call builds its own request queue and stops it afterwards. The call blocks on the
	 * future, treating connetionTimeout as seconds. It must run off the main thread, because
	 * Volley delivers responses there.
	 */
	public static  String get(String getUrl, int connetionTimeout, int soTimeout) {
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest req = new StringRequest(getUrl, future, future);
		
		RequestQueue reqQueue = Volley.newRequestQueue(ApplicationUtil.getContext());
		reqQueue.add(req);
		String ans = null;
		try {
			ans = future.get(connetionTimeout, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		
		reqQueue.stop();
		return ans;
	}
	
	public static String get(String getUrl) {
		return get(getUrl, 20000, 20000);
	}
}
