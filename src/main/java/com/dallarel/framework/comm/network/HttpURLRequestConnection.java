/*
 * Performs blocking GET and POST requests with HttpURLConnection and returns the whole response
 * body as one string, wrapping each failure stage in ProxyException. get reopens the connection
 * when the content length is unknown and reports timing and length to QoSManager; post writes the
 * given content as the request body. Both join response lines without their terminators and
 * disconnect when done.
 */
package com.dallarel.framework.comm.network;

import android.os.Build;

import com.dallarel.app.QoSManager;
import com.dallarel.framework.comm.exception.ProxyException;
import com.dallarel.util.debug.Dbg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * 用于处理HttpURLConnection的实现
 * Android平台的http支持有两个版本，一是HttpClient，二是HttpURLConnection，
 * 用于处理HttpURLConnection的类
 */
public class HttpURLRequestConnection
{
	
	private static final int CONNECT_TIME_OUT = 30000;
	
	private static final int READ_TIME_OUT = 30000;
	
	/**
	 * 判断url connection是否正常（内容长度不为-1）
	 * 
	 * @param conn
	 * @return
	 */
	protected static boolean checkURLConnection(HttpURLConnection conn)
	{
		
		// getContentLength returns -1 when the response has no Content-Length header, as with a
		// chunked body; reading it also makes the connection connect.
		return conn.getContentLength() != -1;
	}
	
	protected static HttpURLConnection openUrlConnection(URL url) throws IOException
	{
		
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		// FROYO is API level 8; older platforms get no explicit Keep-Alive header.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			conn.setRequestProperty("Connection", "Keep-Alive");
		}
		return conn;
	}
	
	
	public static String get(String urlStr) throws ProxyException {
		URL url;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			throw new ProxyException("create URL error", e);
		} 
		
		HttpURLConnection conn = null;
		long firstbyte = 0;
		long download = 0;
		try
		{
			
			long start = System.currentTimeMillis();
			// 连接长度==-1时，断开重连，最多重试两次
			conn = openUrlConnection(url);
			
			// Covers only the first openUrlConnection call, taken before checkURLConnection
			// triggers the actual exchange.
			firstbyte = System.currentTimeMillis() - start;
			
			// At most two reopens: if the first and second connections both report -1, a third is
			// opened and used without a check, so reading proceeds even with an unknown length.
			if (!checkURLConnection(conn))
			{
				// 断开连接，重新建立
				Dbg.log(Dbg.SCOPE.PROXY, "url get conn length ==-1 + first time url:" + url);
				conn.disconnect();
				conn = openUrlConnection(url);
				if (!checkURLConnection(conn))
				{
					// 断开连接，重新建立
					Dbg.log(Dbg.SCOPE.PROXY, "url get conn length ==-1 + second time");
					conn.disconnect();
					conn = openUrlConnection(url);
				}
			}
		}
		catch (IOException e)
		{
			throw new ProxyException("openConnection error", e);
		}
		
		InputStream is = null;
		long length = -1L;
		try
		{
			is = conn.getInputStream();
			
			// Stays -1 when the length is unknown and is passed to QoSManager as is.
			length = conn.getContentLength();
			
			Dbg.log(Dbg.SCOPE.TEST, "HTTPURLCONNECTION Response code = " + conn.getResponseCode());
					
		}
		catch (IOException e)
		{
			// On failure any error stream is closed and the connection dropped before the cause is
			// wrapped.
			InputStream err = conn.getErrorStream();
			
			if (err != null)
			{
				try
				{
					err.close();
				}
				catch (IOException e1)
				{
					// ignore it
				}
			}
			conn.disconnect();
			throw new ProxyException("getInputStream error", e);
		}

		// InputStreamReader without a charset decodes with the platform default.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line;
		try
		{
			long download_start = System.currentTimeMillis();
			// readLine strips line terminators, so a body with lines a and b comes back as ab.
			while ((line = br.readLine()) != null) {
				strBuffer.append(line);
			}
			download = System.currentTimeMillis() - download_start;
		}
		catch (IOException e) {
			InputStream err = conn.getErrorStream();
			
			if (err != null)
			{
				try
				{
					err.close();
				}
				catch (IOException e1)
				{
					// ignore it
				}
			}
					
			throw new ProxyException("BufferedReader readLine error", e);
		}
		finally {
			try
			{
				br.close();
			}
			catch (IOException e)
			{
				// ignore it
			} 
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				// ignore it
			}
			conn.disconnect();

			// Runs in the finally block, so once the input stream is open the figures are reported
			// even if reading fails, with download still 0 in that case.
			QoSManager.getInstance().add("ad", 0L, 0L, 0L, download, 0L, firstbyte, length, false);
		}

		return strBuffer.toString();
	}

	public static String post(String urlStr, String content) throws ProxyException {
		// Rejected before any connection is opened.
		if (content == null) {
			throw new ProxyException("content is null");
		}
		URL url;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			throw new ProxyException("create URL error", e);
		} 
		
		HttpURLConnection conn;
		// ProtocolException is a subclass of IOException, so its catch must come first.
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			throw new ProxyException("setRequestMethod(POST) error", e);
		} catch (IOException e) {
			throw new ProxyException("openConnection error", e);
		}
		
		// These settings must be made before connect(), since HttpURLConnection rejects them once
		// connected.
		conn.setConnectTimeout(CONNECT_TIME_OUT);
		conn.setReadTimeout(READ_TIME_OUT);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			conn.setRequestProperty("Connection", "Keep-Alive");
		}
		try {
			conn.connect();
		} catch (IOException e) {
			throw new ProxyException("HttpURLConnection connect error", e);
		}
		
		OutputStream os;
		try {
			os = conn.getOutputStream();
		} catch (IOException e) {
			throw new ProxyException("getOutputStream error", e);
		}
		
		try {
			// getBytes without a charset encodes with the platform default, and no Content-Type
			// header is set.
			os.write(content.getBytes());
			os.flush();
			// The body stream is closed before getInputStream asks for the response.
			os.close();
		} catch (IOException e) {
			throw new ProxyException("outputStream write or flush error", e);
		}
		
		InputStream is;
		try {
			is = conn.getInputStream();
		} catch (IOException e) {
			InputStream err = conn.getErrorStream();
			
			if (err != null)
			{
				try
				{
					err.close();
				}
				catch (IOException e1)
				{
					// ignore it
				}
			}			
			conn.disconnect();
			throw new ProxyException("getInputStream error", e);
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer strBuffer = new StringBuffer();
		String line;
		try
		{
			while ((line = br.readLine()) != null) {
				strBuffer.append(line);
			}
		}
		catch (IOException e) {
			throw new ProxyException("BufferedReader readLine error", e);
		}
		finally {
			// Unlike get, post also closes any error stream on the success path.
			InputStream err = conn.getErrorStream();
			if (err != null)
			{
				try
				{
					err.close();
				}
				catch (IOException ex)
				{
					// ignore it
				}
			}
			
			try
			{
				br.close();
			}
			catch (IOException e)
			{
				// ignore it
			} 
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				// ignore it
			} 
			// post reports nothing to QoSManager.
			conn.disconnect();
		}

		return strBuffer.toString();
	}
	
	
}
