package com.tornerex.lib.service.network.http.config;

public class ResultCode {


    /**
     * CLIENT_ERROR_BASE error code 2000 - 3000
     *
     */
    public static final int CLIENT_ERROR_BASE = 2000;   //our net work error code base

    /**
     * Client-side codes stay inside [CLIENT_ERROR_BASE, CLIENT_ERROR_TOP], so they cannot clash
     * with 0 (success).
     */
    public static final int CLIENT_ERROR_TOP = 3000;

    /**
     * REQUEST_CODE_OK
     */
    public static final int REQUEST_CODE_OK = 0;

    /**
     * REQUEST_CODE_ERR_REQUEST, request excution error
     */
    public static final int REQUEST_CODE_ERR_REQUEST = CLIENT_ERROR_BASE + 2;

    /**
     * REQUEST_CODE_ERR_JSON
     * not normal json
     */
    public static final int REQUEST_CODE_ERR_JSON = CLIENT_ERROR_BASE + 4;

}
