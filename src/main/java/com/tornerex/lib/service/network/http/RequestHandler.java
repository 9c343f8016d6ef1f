/*
 * Android Handler that unpacks the Bundle messages posted by the models and calls the matching
 * IDataReceiver callback on the handler's thread. The receiver is held weakly, so if it has been
 * collected the message is skipped silently. destroy clears that reference and marks the handler
 * dead, and both the models and handleMessage check this flag.
 */
package com.tornerex.lib.service.network.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class RequestHandler extends Handler {

    public static final String KEY_PROXYID = "pid";
    public static final String KEY_USE_OFFLINE = "use_offline";
    public static final String KEY_ERRORCODE = "code";
    public static final String KEY_ERRORMESSAGE = "errorMsg";
    public static final String KEY_WHAT = "what";
    public static final String KEY_EXCEPTION = "exception";


    /**
     * Values carried under KEY_WHAT. handleMessage ignores any other value.
     */
    public static final int ON_OK = 0;
    public static final int ON_ERROR = 3;

    protected WeakReference<IDataReceiver> dataReceiver;
    protected boolean isAlive;

    public RequestHandler(IDataReceiver receiver) {
        this.dataReceiver = new WeakReference<IDataReceiver>(receiver);
        this.isAlive = true;
    }

    /**
     * Messages already queued are still delivered, but handleMessage drops them because isAlive is
     * now false.
     */
    public void destroy() {
        if(this.dataReceiver != null) this.dataReceiver.clear();

        this.isAlive = false;
    }

    public boolean isAlive() {
        return this.isAlive;
    }

    @Override
    public void handleMessage(Message msg) {

        if(this.dataReceiver == null || !isAlive) return;
        IDataReceiver receiver = this.dataReceiver.get();
        if(receiver == null) return;

        Bundle b = msg.getData();
        AbstractProxyId proxyId =(AbstractProxyId) b.getParcelable(RequestHandler.KEY_PROXYID);
        // Missing keys read as 0, null or false. Stream models put no proxy id, so for them
        // proxyId is null, and their ON_OK reports code 0 with a null message.
        int erroCode = b.getInt(RequestHandler.KEY_ERRORCODE);
        String errormsg = b.getString(RequestHandler.KEY_ERRORMESSAGE);
        int what = b.getInt(RequestHandler.KEY_WHAT);
        boolean useOffline = b.getBoolean(RequestHandler.KEY_USE_OFFLINE);
        switch (what) {
            case ON_OK:
                // When KEY_USE_OFFLINE is set, the receiver first gets the original failure code
                // and message, then onHandleData as for a normal success.
                if(useOffline) receiver.onPreHandleData(proxyId, erroCode, errormsg);
                receiver.onHandleData(proxyId);
                break;
            case ON_ERROR:
                receiver.onHandleErr(proxyId, erroCode, errormsg);
                break;
            default:
        }

    }

    public WeakReference<IDataReceiver> getDataReceiver() {
        return dataReceiver;
    }


}
