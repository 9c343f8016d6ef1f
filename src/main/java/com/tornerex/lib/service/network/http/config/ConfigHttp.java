package com.tornerex.lib.service.network.http.config;

/**
 * Pool sizes and timeouts shared by the HTTP clients. Timeouts are in milliseconds unless the name
 * ends in _S.
 */
public class ConfigHttp {
    public static final int REQ_DEFAULT_SINGLEPOOL_SIZE = 1;
    public static final int REQ_DEFAULT_MUTIPLEPOOL_SIZE = 2;

    public static final int REQ_WARNING_TASK_QUEUE_SIZE = 20;

    //HttpUrlConn Config
    public static final int HTTPURLCONNECTION_CONNECT_TIME_OUT = 10000;
    public static final int HTTPURLCONNECTION_READ_TIME_OUT = 30000;
    public static final int HTTPURLCONNECTION_WRITE_TIME_OUT = 30000;
    //Apache clinet config
    public static final int APACHE_MAX_TOTAL_CONNETIONS = 5;
    public static final int APACHE_MAX_ROUTE_CONNETIONS = 3;
    /**
     * Time to wait for a free connection from the manager, separate from the socket connect
     * timeout.
     */
    public static final int APACHE_WAIT_TIMEOUT = 25000;            //wait-until connection manager is ready, timeout ms
    public static final int APACHE_CONNECT_TIMEOUT = 20000;

    // read time out, longer than the connect timeout
    public static final int APACHE_READ_TIMEOUT = 30000;

    // read time out for upload
    public static final int APACHE_READ_TIMEOUT_FOR_UPLOAD = 60000;

    public static final int APACHE_RETRY_COUNT = 3;

    /**
     * One second in milliseconds.
     */
    private static final int SEC = 1 * 1000;

    /**
     * 30 * 1000 = 30000 ms. Keep it equal to NETWORK_CONNECTION_TIMEOUT_S.
     */
    public static final int NETWORK_CONNECTION_TIMEOUT = 30 * SEC;
    /**
     * The same timeout in seconds. Change it together with NETWORK_CONNECTION_TIMEOUT.
     */
    public static final int NETWORK_CONNECTION_TIMEOUT_S = 30;
}
