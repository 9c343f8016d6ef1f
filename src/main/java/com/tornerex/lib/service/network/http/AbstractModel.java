/*
 * Base class for request models. A proxy hands a ReqReply to onResult, the subclass digests it in
 * handleData, and the outcome is posted to a RequestHandler as a Message carrying a Bundle.
 * destroy drops the handler, marks the model dead and nulls the lock; after that, onResult returns
 * at once and proxies see isAlive as false. The sendProxy overloads default requestSerial to -1
 * and extractProxyName to true.
 */
package com.tornerex.lib.service.network.http;

import android.os.Bundle;
import android.os.Message;

import com.tornerex.lib.service.network.http.data.CallbackData;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.service.network.http.volley.VolleyModelHelper;
import com.tornerex.lib.service.network.http.volley.VolleyProxy;

public abstract class AbstractModel implements IModel {


    protected RequestHandler receiverHandler;
    protected boolean isAlive;
    protected Object syncObj;

    public AbstractModel(RequestHandler receiver) {
        receiverHandler = receiver;
        isAlive = true;
        syncObj = new Object();
    }

    @Override
    public synchronized void onResult(ReqReply reply, CallbackData data) {
        Object lock = syncObj;
        if(lock == null) return;
        synchronized (lock) {
            if(!isAlive) return;

            // The code is read before handleData, which may alter the reply. Comparing it
            // afterwards reveals a reply that handleData turned into OK.
            int oriCode = reply.getCode();
            this.handleData(reply, data);

            // The handler is checked only after handleData, so the subclass still processes the
            // data even when no receiver remains.
            if(receiverHandler == null || !receiverHandler.isAlive()) return;
            Message msg = receiverHandler.obtainMessage();
            Bundle b = new Bundle();

            // The proxy id travels with every outcome so the receiver can tell which request
            // finished.
            b.putParcelable(RequestHandler.KEY_PROXYID, reply.getProxyId());

            if(reply.isOK()) {
                // If the reply is now OK but the original code was nonzero, KEY_USE_OFFLINE is set
                // and the original code, message and exception go along, so the receiver can
                // report them before handling the data.
                if(oriCode != 0) {
                    b.putBoolean(RequestHandler.KEY_USE_OFFLINE, true);
                    b.putInt(RequestHandler.KEY_ERRORCODE, oriCode);
                    b.putString(RequestHandler.KEY_ERRORMESSAGE, reply.getMsg());
                    b.putSerializable(RequestHandler.KEY_EXCEPTION, reply.getException());
                }

                b.putInt(RequestHandler.KEY_WHAT, RequestHandler.ON_OK);

            } else {
                b.putInt(RequestHandler.KEY_WHAT, RequestHandler.ON_ERROR);
                b.putInt(RequestHandler.KEY_ERRORCODE, reply.getCode());
                b.putString(RequestHandler.KEY_ERRORMESSAGE, reply.getMsg());
                b.putSerializable(RequestHandler.KEY_EXCEPTION, reply.getException());
            }

            msg.setData(b);
            receiverHandler.sendMessage(msg);

        }
    }

    @Override
    public boolean isAlive() {
        return this.isAlive;
    }

    @Override
    public void destroy() {
        synchronized (syncObj) {
            receiverHandler = null;
            isAlive = false;
            syncObj = null;
        }
    }

    /**
     * Only Volley proxies are dispatched; any other IProxy type is dropped without an error.
     */
    protected void sendProxy(IProxy proxy, int requestSerial, boolean extractProxyName) {

        if(VolleyModelHelper.isVolleyProxy(proxy)) {
            VolleyModelHelper.sendProxy((VolleyProxy)proxy, requestSerial, extractProxyName);
        }
    }

    protected void sendProxy(IProxy proxy, int requestSerial) {
        this.sendProxy(proxy, requestSerial, true);
    }

    protected void sendProxy(IProxy proxy, boolean extractProxyName) {
        this.sendProxy(proxy, -1, extractProxyName);
    }

    protected void sendProxy(IProxy proxy) {
        this.sendProxy(proxy, -1);
    }

    protected abstract void handleData(ReqReply reply, CallbackData data);

}
