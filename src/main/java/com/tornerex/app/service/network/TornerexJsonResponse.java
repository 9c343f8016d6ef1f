/*
 * Plain mutable holder for one parsed reply, filled through setters by whatever reads the server
 * text; it does no parsing or checking itself.
 */
package com.tornerex.app.service.network;

/**
 * A parsed server reply: the "ok" code (0 unless the reply sets one), "obj" as raw JSON text,
 * "msg", and the exception when the text could not be parsed.
 */
public class TornerexJsonResponse {

    /**
     * Java's default of 0 applies until setCode is called, unlike ReqReply, which starts at a
     * JSON-error code.
     */
    private int code;
    private String content;
    private String msg;
    private Exception exception;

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
}
