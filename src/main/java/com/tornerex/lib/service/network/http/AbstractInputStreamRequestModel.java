/*
 * Base class for request models that receive stream replies and pass each outcome to a
 * RequestHandler as a Bundle message. On onResponse, the subclass first processes the reply in
 * handleData, then ON_OK, or ON_ERROR with the reply's message, is posted. onError posts ON_ERROR
 * with the exception and code only. destroy drops the handler and nulls the lock, so any later
 * callback returns early.
 */
package com.tornerex.lib.service.network.http;

import android.os.Bundle;
import android.os.Message;

import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqStreamReply;
import com.tornerex.lib.service.network.http.volley.VolleyModelHelper;
import com.tornerex.lib.service.network.http.volley.VolleyProxy;

public abstract class AbstractInputStreamRequestModel {
    protected RequestHandler receiverHandler;
    protected boolean isAlive;
    /**
     * Lock that guards the alive flag and the handler. It is null after destroy, and the callbacks
     * test it before locking.
     */
    protected Object syncObj;

    public AbstractInputStreamRequestModel(RequestHandler receiver) {
        receiverHandler = receiver;
        isAlive = true;
        syncObj = new Object();

    }

    /**
     * The method is also synchronized on this, so both monitors are held. Reading syncObj into a
     * local first avoids synchronizing on a field that destroy may null.
     */
    public synchronized void onResponse(ReqStreamReply reply, CallbackData data) {
        Object lock = syncObj;
        if(lock == null) return;
        synchronized (lock) {
            if(!isAlive) return;
            // With no live handler, nobody is listening, so handleData is skipped as well.
            if(receiverHandler == null || !receiverHandler.isAlive()) return;

            // handleData finishes before the message is queued, so the subclass has already stored
            // its data when the receiver reacts to ON_OK.
            this.handleData(reply, data);
            Message msg = receiverHandler.obtainMessage();
            Bundle b = new Bundle();
            if(reply.isOK()) {
                b.putInt(RequestHandler.KEY_WHAT, RequestHandler.ON_OK);
            } else {
                b.putInt(RequestHandler.KEY_WHAT, RequestHandler.ON_ERROR);
                b.putString(RequestHandler.KEY_ERRORMESSAGE, reply.getMsg());
            }

            msg.setData(b);
            receiverHandler.sendMessage(msg);
        }
    }

    /**
     * Unlike onResponse, this calls no handleData and sends no message text, so the receiver gets
     * the code with a null message.
     */
    public synchronized void onError(ReqStreamReply reply, CallbackData data) {
        Object lock = syncObj;
        if(lock == null) return;
        synchronized (lock) {
            if(!isAlive) return;
            if(receiverHandler == null || !receiverHandler.isAlive()) return;

            Message msg = receiverHandler.obtainMessage();
            Bundle b = new Bundle();

            b.putSerializable(RequestHandler.KEY_EXCEPTION, reply.getException());
            b.putInt(RequestHandler.KEY_ERRORCODE, reply.getCode());

            b.putInt(RequestHandler.KEY_WHAT, RequestHandler.ON_ERROR);

            msg.setData(b);
            receiverHandler.sendMessage(msg);
        }
    }

    public boolean isAlive() {
        return this.isAlive;
    }

    /**
     * Call this at most once. The first call nulls syncObj, and a second call would synchronize on
     * null.
     */
    public void destroy() {
        synchronized (syncObj) {
            receiverHandler = null;
            isAlive = false;
            syncObj = null;
        }
    }


    /**
     * Only VolleyProxy instances are dispatched; any other IProxy is ignored without an error.
     */
    protected void sendProxy(IProxy proxy, int requestSerial, boolean extractProxyName) {

        if(proxy instanceof VolleyProxy) {
            VolleyModelHelper.sendProxy((VolleyProxy)proxy, requestSerial, extractProxyName);
        }
    }



    protected abstract void handleData(ReqStreamReply reply, CallbackData data);

}
