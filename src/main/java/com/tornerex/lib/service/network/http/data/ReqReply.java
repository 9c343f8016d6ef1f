/*
 * Mutable holder carried from parsing to delivery for one request. isOK is the only success test
 * and compares code with ResultCode.REQUEST_CODE_OK, so an untouched reply counts as failed.
 * destroy clears the payload fields but keeps code and proxyId, so isOK and getProxyId still
 * answer afterwards.
 */
package com.tornerex.lib.service.network.http.data;

import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.config.ResultCode;

/**
 * One parsed reply: the server's OK code, the raw JSON text of "obj" and the "msg" text, the
 * proxy that asked for it, and on failure the exception. A reply starts out as not-normal JSON
 * (code 2004) until a code is set.
 */
public class ReqReply {

    /**
     * Starting at the JSON error code means a reply whose parsing never set a code reads as a
     * failure, never as success.
     */
    protected int code = ResultCode.REQUEST_CODE_ERR_JSON;
    protected String content;
    protected String msg;
    protected Exception exception;
    protected AbstractProxyId proxyId;
    protected Object extra;

    /**
     * 0 means OK.
     */
    public boolean isOK() {
        return code == ResultCode.REQUEST_CODE_OK;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public AbstractProxyId getProxyId() {
        return proxyId;
    }

    public void setProxyId(AbstractProxyId proxyId) {
        this.proxyId = proxyId;
    }

    /**
     * Data a caller decoded from the content and hands on with the reply.
     */
    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Drops the payload once the reply has been delivered.
     */
    public void destroy() {
        // After this, content, msg, exception and extra are null while code and proxyId remain, so
        // read the payload before calling destroy.
        content = null;
        msg = null;
        exception = null;
        extra = null;
    }

    @Override
    public String toString() {
        // Includes the whole content text, so the string can be as long as the reply.
        return "ReqReply{code=" + code + ", proxyId=" + proxyId + ", msg=" + msg + ", content=" + content + "}";
    }
}
