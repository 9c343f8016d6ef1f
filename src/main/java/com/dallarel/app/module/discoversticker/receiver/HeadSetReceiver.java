/*
 * Fans headset plug broadcasts out to listeners held in a process-wide static list. register and
 * unregister keep at most one registered instance. The listener methods edit the list
 * independently of registration, so listeners added before register start receiving once it is
 * called.
 */
package com.dallarel.app.module.discoversticker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tornerex.lib.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HeadSetReceiver extends BroadcastReceiver {
    /**
     * Scratch copy refilled on every dispatch. The loop iterates this copy rather than stateLList,
     * so a listener can add or remove listeners from inside its callback without disturbing the
     * loop.
     */
    private static final List<OnBroadcastListener> L_LIST = new ArrayList<OnBroadcastListener>();;
    private static List<OnBroadcastListener> stateLList = Collections.synchronizedList(new LinkedList<OnBroadcastListener>());;
    private static HeadSetReceiver instance = null;
    private static IntentFilter sIntentFilter;
    private static IntentFilter getIntentFilter() {
        if (sIntentFilter == null) {
            sIntentFilter = new IntentFilter();
            sIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
        }
        return sIntentFilter;
    }
    
    /**
     * Synchronized on the class together with unregister, so the instance check and the
     * registration happen as one step; a second call before unregister does nothing.
     */
    public static synchronized void register() {
        if (instance == null) {
            instance = new HeadSetReceiver();
            ApplicationUtil.getContext().registerReceiver(instance, getIntentFilter());
        }
    }
    public static synchronized void unregister() {
        if (instance != null) {
            ApplicationUtil.getContext().unregisterReceiver(instance);
            instance = null;
        }
    }

    public static void addOnBroadcastListener(OnBroadcastListener l) {
        if (!stateLList.contains(l)) {
            stateLList.add(l);
        }
    }

    public static void removeOnBroadcastListener(OnBroadcastListener l) {
        if (stateLList.contains(l)) {
            stateLList.remove(l);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Holding L_LIST's lock also stops two deliveries from refilling the copy at the same
        // time.
        synchronized (L_LIST) {
            L_LIST.clear();
            L_LIST.addAll(stateLList);
            for (OnBroadcastListener l : L_LIST) {
                l.onBroadcastListener(context, intent);
            }
        }
    }
}
