/*
 * Integer codes shared across the SDK: small values for load errors and values from 10001 for ad
 * events, where PlayStateReceiver matches AD_COMPLETED against the play_state extra.
 */
package com.jalvaren.sdk;

public final class HttpConstants {
	/*
	 * loading data error
	 */
    public static final int ERROR_CODE_TIMEOUT = 1;
    public static final int ERROR_CODE_UNKOWN_HOST = 2;
    public static final int ERROR_CODE_NETWORK = 3;
    public static final int ERROR_CODE_OTHER = -1;
    public static final int ERROR_NO_DATA = -2;
    
    public static final int ERROR_ILLEGAL_URL = 4;
    
    public static final int AD_CLICK = 10001;
    public static final int AD_CLOSED = 10002;
    public static final int AD_COMPLETED = 10003;
    public static final int AD_FAILURE = 10004;
    public static final int AD_LOADED = 10005;
}
