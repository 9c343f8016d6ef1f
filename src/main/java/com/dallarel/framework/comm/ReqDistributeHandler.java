/*
 * Chooses, for each incoming message, which receiver gets it by the message's request command,
 * then lets the base request handler deliver it. Receivers are registered per command and held
 * weakly; unmatched commands, and receivers that have been collected, go to the default receiver.
 * destroy and isAlive also cover any wrapped handler.
 */
package com.dallarel.framework.comm;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.tornerex.lib.service.network.http.AbstractProxyId;
import com.tornerex.lib.service.network.http.IDataReceiver;
import com.tornerex.lib.service.network.http.RequestHandler;

import java.lang.ref.WeakReference;

public class ReqDistributeHandler extends RequestHandler {

    protected WeakReference<IDataReceiver> mDefDataReceiver;
    protected SparseArray<WeakReference<IDataReceiver>> mDataReceiverMap = new SparseArray<WeakReference<IDataReceiver>>();

    protected RequestHandler mHandler;

    public ReqDistributeHandler(RequestHandler handler) {
        super(null);

        // Takes over the wrapped handler's receiver reference as the default.
        mDefDataReceiver = handler != null ? handler.getDataReceiver() : null;
        mHandler = handler;
    }

    public ReqDistributeHandler(IDataReceiver defReceiver) {
        super(null);

        mDefDataReceiver = new WeakReference<IDataReceiver>(defReceiver);
    }

    public void registerReceiver(int cmd, IDataReceiver receiver) {
        // A later call for the same cmd replaces the earlier entry; a null receiver stores null,
        // which handleMessage treats like no registration.
        mDataReceiverMap.put(cmd, receiver == null ? null : new WeakReference<IDataReceiver>(receiver));
    }

    @Override
    public void destroy() {
        super.destroy();
        mDataReceiverMap.clear();
        if (mHandler != null) {
            mHandler.destroy();
        }
    }

    public boolean isAlive() {
        // True only while this handler and any wrapped handler are both alive.
        return isAlive && (mHandler == null || mHandler.isAlive());
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        AbstractProxyId pid = (AbstractProxyId) (bundle == null ? null : bundle.getParcelable("pid"));
        WeakReference<IDataReceiver> ref = pid == null ? null : mDataReceiverMap.get(pid.getCmd());
        // Example: cmd 7 is registered to A; if A was collected, or the bundle has no pid, the
        // default receiver is set instead.
        dataReceiver = ref != null && ref.get() != null ? ref : mDefDataReceiver;
        super.handleMessage(msg);
    }

}
