/*
 * Builds two Apache HttpClient connection pools at construction, one for ordinary requests and one
 * for large uploads, identical except that the upload pool has a longer read timeout. Callers take
 * the shared instance from getInst and ask getConn or getConnForUpload for a new
 * DefaultHttpClient, which is bound to the matching pool and given a retry handler. destroy shuts
 * both pools down and nulls the fields, after which the getters pass null managers and params.
 */
package com.dallarel.framework.comm.network;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 类HttpClientConnMgr
 * 功能描述: 基于Apache http client的连接池 
 */
public class HttpClientConnMgr {

	/**
	 * Milliseconds allowed to establish a socket connection, 20 s.
	 */
	public static final int CONNECT_TIMEOUT	= 20000;
	
	/**
	 * Socket read timeout in milliseconds for the ordinary pool, 30 s.
	 */
	public static final int READ_TIMEOUT 	= 30000;
	
	/**
	 * Passed to DefaultHttpRequestRetryHandler as the number of retries after an I/O failure.
	 */
	public static final int RETRY_COUNT		= 3;
	
	/**
	 * Each of the two pools gets its own limit of 5 connections.
	 */
	public static final int MAX_TOTAL_CONNECTIONS 	= 5;
	
	/**
	 * Per-route limit inside a pool, so at most 3 of its 5 connections go to one host.
	 */
	public static final int MAX_ROUTE_CONNECTIONS 	= 3;
	
	/**
	 * 注：等待获取连接的的超时时间，该值并不直接反映请求的超时时间。
	 */
	public static final int WAIT_TIMEOUT	= 25000;
	
	/**
	 * 大数据上传，超时要长
	 */
	public static final int READ_TIMEOUT_FOR_UPLOAD_RECORD = 60000;

	
	//-----以下为内部实现--------------------------------//
	
	protected static HttpClientConnMgr inst = null;
	
	protected HttpParams httpParams;
	
	protected ClientConnectionManager connectionManager;
	
	protected HttpParams httpParamsForUpload;
	
	protected ClientConnectionManager connectionManagerForUpload;
	
	/**
	 * 获取连接池实例
	 * 单例模式
	 */
	public static HttpClientConnMgr getInst() {
		// Created lazily on the first call; later calls return the same object.
		if(inst==null){
			inst = new HttpClientConnMgr();
		}
		return inst;
	}
	
	/**
	 * 构造函数
	 * 初始化连接池
	 */
	public HttpClientConnMgr() {
		init();
	}
	
	/**
	 * 协议参数初始化
	 */
	protected void init() {
		this.httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(this.httpParams, HttpVersion.HTTP_1_1);
		ConnManagerParams.setMaxTotalConnections(this.httpParams, MAX_TOTAL_CONNECTIONS);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(this.httpParams, connPerRoute);
		ConnManagerParams.setTimeout(this.httpParams, WAIT_TIMEOUT);
		
		HttpConnectionParams.setConnectionTimeout(this.httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(this.httpParams, READ_TIMEOUT);
		
		//Create and initialize scheme registry
		SchemeRegistry registry = new SchemeRegistry();
		// The manager can only open connections for registered schemes; 80 and 443 are used when a
		// URL gives no port.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		// Create an HttpClient with the ThreadSafeClientConnManager.
		this.connectionManager = new ThreadSafeClientConnManager(this.httpParams, registry);
		
		/**
		 * 大数据上传超时要长
		 */
		this.httpParamsForUpload = new BasicHttpParams();
		HttpProtocolParams.setVersion(this.httpParamsForUpload, HttpVersion.HTTP_1_1);
		ConnManagerParams.setMaxTotalConnections(this.httpParamsForUpload, MAX_TOTAL_CONNECTIONS);
		ConnPerRouteBean connPerRouteForUpload = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
		ConnManagerParams.setMaxConnectionsPerRoute(this.httpParamsForUpload, connPerRouteForUpload);
		ConnManagerParams.setTimeout(this.httpParamsForUpload, WAIT_TIMEOUT);
		
		HttpConnectionParams.setConnectionTimeout(this.httpParamsForUpload, CONNECT_TIMEOUT);
		// The only setting that differs from the ordinary pool: reads may block 60 s instead of 30
		// s.
		HttpConnectionParams.setSoTimeout(this.httpParamsForUpload, READ_TIMEOUT_FOR_UPLOAD_RECORD);
		
		//Create and initialize scheme registry
		SchemeRegistry registryForUpload = new SchemeRegistry();
		registryForUpload.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registryForUpload.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		
		// Create an HttpClient with the ThreadSafeClientConnManager.
		this.connectionManagerForUpload = new ThreadSafeClientConnManager(this.httpParamsForUpload, registryForUpload);
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		// The static inst still refers to this object afterwards, so getInst keeps returning it
		// with null fields.
		this.httpParams = null;
		this.httpParamsForUpload = null;
		if(connectionManager != null){
			// shutdown closes the connections this pool holds.
			connectionManager.shutdown();
			connectionManager = null;
		}
		if(connectionManagerForUpload != null){
			connectionManagerForUpload.shutdown();
			connectionManagerForUpload = null;
		}
		
	}
	
	/**
	 * 获取上传用的连接（读超时较长）
	 */
	public HttpClient getConnForUpload()
	{
		
		// A new client per call, but every such client shares the upload pool and its limits.
		DefaultHttpClient httpClt = new DefaultHttpClient(connectionManagerForUpload, httpParamsForUpload);
		// The true flag allows retrying requests that were already sent, so one upload may reach
		// the server more than once.
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(RETRY_COUNT, true);
		httpClt.setHttpRequestRetryHandler(retryHandler);
		return httpClt;
	}
	
	public HttpClient getConn() {
		// Same as getConnForUpload but bound to the ordinary pool with its 30 s read timeout.
		DefaultHttpClient httpClt = new DefaultHttpClient(connectionManager, httpParams);
		DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(RETRY_COUNT, true);
		httpClt.setHttpRequestRetryHandler(retryHandler);
		return httpClt;
	}
	
	
}
