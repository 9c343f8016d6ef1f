/*
 * Performs one HTTP request from a RequestExecutor on the calling thread and reports the outcome
 * to the request's listener. The method code picks GET, POST or PUT, and code 2 sends its data in
 * the query string. The request's cancel flag is polled before connecting and between response
 * lines. Status 200 ends in onSuccess with the parsed body, while 401, other statuses and I/O
 * exceptions end in onFailure with a code.
 */
package com.jalvaren.sdk.logic;

import android.text.TextUtils;

import com.jalvaren.sdk.HttpConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class RequestRunnable implements Runnable {
	private RequestExecutor task;
	
	RequestRunnable(RequestExecutor task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		// Integer.MIN_VALUE marks success, any other value is passed to onFailure
		int resultCode = Integer.MIN_VALUE;
		String buffer = null;

		try {
			String url = task.request.url;

			// A cancelled request or an empty URL returns here, so finally still runs but no
			// listener is notified.
			if (task.request.cancel) {
				return;
			}

			if (TextUtils.isEmpty(url)) {
				return;
			}

			// Code 2 appends the encoded data after "?" instead of writing a body, and null data
			// leaves the URL as it is.
			if (task.request.method == 2) {
				if (task.request.data != null) {
					url = url + "?" + AdDataStore.encodePostBody(task.client, task.request.data);
				}
			}

			if (task.request.cancel) {
				return;
			}

			AdDataStore.e("Appcoach", "url = " + url);

			connection = task.client.openConnection(url);

			if (connection != null) {

				// set request method
				if (task.request.method == 1) {
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
				} else if (task.request.method == 3) {
					connection.setRequestMethod("PUT");
					connection.setDoOutput(true);
				} else {
					connection.setRequestMethod("GET");
				}
				AdDataStore.setRequestHeaders(task.client, connection, task.request.header);
				connection.connect();

				// populate post/put data
				if (task.request.method == 1 || task.request.method == 3) {
					AdDataStore.writeRequestBody(task.client, connection, task.request.data);
				}

				int responseCode;
				try {
					responseCode = connection.getResponseCode();//execute the request
				} catch (IOException e) {
					// retry once if the first read of the response code fails
					responseCode = connection.getResponseCode();
				}
				AdDataStore.e("Appcoach", "response code " + responseCode);

				// Any status besides 200 and 401 skips the body, so the listener gets that status
				// with a null buffer.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				} else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
				} else {
					resultCode = responseCode;
				}

				if (reader != null) {
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null) {
						if (task.request.cancel) {
							break;
						}
						sb.append(line);
					}
					buffer = sb.toString();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						resultCode = Integer.MIN_VALUE;
						AdDataStore.e("Appcoach", "success buffer = " + buffer);
					} else {
						resultCode = responseCode;
						AdDataStore.e("Appcoach", "failure buffer = " + buffer);
					}
				}
			}
		} catch (SocketTimeoutException e) {
			// This catch must come before the IOException one, since SocketTimeoutException and
			// UnknownHostException are its subclasses.
			e.printStackTrace();
			buffer = null;
			resultCode = HttpConstants.ERROR_CODE_TIMEOUT;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			buffer = null;
			resultCode = HttpConstants.ERROR_CODE_UNKOWN_HOST;
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
			resultCode = HttpConstants.ERROR_CODE_NETWORK;
		} finally {
			// A close failure is only printed, and it skips the disconnect.
			try {
				if (reader != null) {
					reader.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (task.request.listener != null) {
			// Only success passes the body through parseResponse, while failures receive the raw
			// buffer.
			if (resultCode != Integer.MIN_VALUE) {
				task.request.listener.onFailure(task.request, resultCode, buffer);
			} else {
				task.request.listener.onSuccess(task.request, task.request.parseResponse(buffer));
			}
		}
	}
}
