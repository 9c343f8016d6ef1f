/*
 * Builds the users/show request for one uid and runs it on a Volley queue that is created once and
 * shared by every instance. Volley hands the reply string or error back on the main thread, and
 * show passes it on to the listener as onComplete or onWeiboException. The app key and token come
 * from the constructor, and the token is read when show is called.
 */
package com.dallarel.util.platform.sina.sdk.openapi;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo open API for user profiles (users/show). The request runs on Volley's queue and the
 * listener is called on the main thread with the reply's JSON text.
 */
public class UsersAPI {

	private static final String API_SERVER = "https://api.weibo.com/2";
	private static final String SERVER_URL_PRIX = API_SERVER + "/users";

	private Context mContext;
	private String mAppKey;
	private Oauth2AccessToken mAccessToken;

	/**
	 * Created lazily by getQueue and kept for the life of the process; all instances add to it.
	 */
	private static RequestQueue sQueue;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * Asks for the profile of the user with this uid.
	 */
	public void show(long uid, final RequestListener listener) {
		// A null token is sent as an empty access_token parameter rather than failing here; for
		// uid 42 the query ends with "&uid=42".
		String url = SERVER_URL_PRIX + "/show.json?source=" + mAppKey
				+ "&access_token=" + (mAccessToken == null ? "" : mAccessToken.getToken())
				+ "&uid=" + uid;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null) {
					listener.onComplete(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					// String.valueOf turns a null error message into the text "null", so the
					// WeiboException always gets a string.
					listener.onWeiboException(new WeiboException(String.valueOf(error.getMessage())));
				}
			}
		});
		RequestQueue queue = getQueue(mContext);
		queue.add(request);
	}

	/**
	 * Synchronized so two first calls from different threads cannot build two queues; the
	 * application context keeps the queue from holding on to an activity.
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}
}
