package com.jalvaren.sdk.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaren.sdk.model.image.ImageAd;
import com.jalvaren.sdk.model.image.ImageAds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's HTTP client and file store: runs requests on a small thread pool, builds the shared
 * query parameters and signs, reads and writes cache files, and logs under the SDK's tags.
 */
public final class AdDataStore {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;
	/** Default lifetime of a video request, one day. */
	private static final long DEFAULT_EXPIRES = 24L * 60 * 60 * 1000;

	private static AdDataStore mInstance;

	/** Daemon threads, so pending requests never keep the process alive. */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "Appcoach-request");
			thread.setDaemon(true);
			return thread;
		}
	});

	private AdDataStore() {
	}

	public static synchronized AdDataStore getInstance() {
		if (mInstance == null) {
			mInstance = new AdDataStore();
		}
		return mInstance;
	}

	/**
	 * Runs the request on the pool; the result reaches request.listener on that thread.
	 */
	public void send(Context context, Request request) {
		if (request == null) {
			return;
		}
		mExecutor.execute(new RequestRunnable(new RequestExecutor(this, context, request)));
	}

	public HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
		return connection;
	}

	/**
	 * The data entries joined with "&", for a query string.
	 */
	static String encodePostBody(AdDataStore client, ArrayList<String> data) {
		StringBuilder sb = new StringBuilder();
		for (String entry : data) {
			if (TextUtils.isEmpty(entry)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry);
		}
		return sb.toString();
	}

	static void setRequestHeaders(AdDataStore client, HttpURLConnection connection,
			HashMap<String, String> header) {
		if (header == null) {
			return;
		}
		for (Map.Entry<String, String> entry : header.entrySet()) {
			connection.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Writes the data entries as the UTF-8 body, one after the other.
	 */
	static void writeRequestBody(AdDataStore client, HttpURLConnection connection,
			ArrayList<String> data) throws IOException {
		if (data == null) {
			return;
		}
		OutputStream out = connection.getOutputStream();
		try {
			for (String entry : data) {
				if (entry != null) {
					out.write(entry.getBytes("UTF-8"));
				}
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * The app's package as the site parameter of a video request.
	 */
	static String getSiteParam(Context context) {
		if (context == null) {
			return null;
		}
		return "site.bundle=" + context.getPackageName();
	}

	/**
	 * No extra parameters are configured.
	 */
	static String getExtraParam() {
		return null;
	}

	/**
	 * expires one day from now, in milliseconds.
	 */
	static String getDefaultExpires() {
		return "expires=" + (System.currentTimeMillis() + DEFAULT_EXPIRES);
	}

	/**
	 * The sign parameter over the exact parameter string and the app token.
	 */
	static String sign(String parameter, String token) {
		return "sign=" + md5(parameter + token);
	}

	/**
	 * Lower-case hex md5 of the UTF-8 text.
	 */
	static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static void writeCache(String path, String data) {
		saveToFile(path, data);
	}

	static String readCache(String path) {
		return readFile(path);
	}

	/**
	 * Writes the text as UTF-8, creating the folder. Failures are only logged.
	 */
	public static void saveToFile(String path, String content) {
		if (TextUtils.isEmpty(path) || content == null) {
			return;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			logException("Appcoach", "write " + path, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The file's UTF-8 text, or null when it is missing or unreadable.
	 */
	public static String readFile(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			logException("Appcoach", "read " + path, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads image ads from an answer: a JSON object whose "ads" array holds one object per ad,
	 * keyed like ImageAd's fields. The text is kept as originalData. Returns null for empty or
	 * unreadable text or when there is no "ads" array.
	 */
	public static ImageAds parseImageAds(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			JSONObject root = new JSONObject(text);
			JSONArray array = root.optJSONArray("ads");
			if (array == null) {
				return null;
			}
			ImageAds ads = new ImageAds();
			ads.originalData = text;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item == null) {
					continue;
				}
				ImageAd ad = new ImageAd();
				ad.imageUrl = item.optString("imageUrl", null);
				ad.clickUrl = item.optString("clickUrl", null);
				ad.trackingUrl = item.optString("trackingUrl", null);
				ad.impTrackingUrl = item.optString("impTrackingUrl", null);
				ad.iconUrl = item.optString("iconUrl", null);
				ad.name = item.optString("name", null);
				ad.description = item.optString("description", null);
				ad.rating = (float) item.optDouble("rating", 0);
				ads.addImageAd(ad);
			}
			return ads;
		} catch (JSONException e) {
			logException("Appcoach", "parse image ads", e);
			return null;
		}
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logWarning(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void logException(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
