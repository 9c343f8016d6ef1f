/*
 * Runnable that hands one Bundle to onVideoPlayComplete on each listener in a list; VideoSdk runs
 * it on a new thread.
 */
package com.jalvaren.sdk;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

final class PlayCompleteNotifier
   implements Runnable
{

    PlayCompleteNotifier(VideoSdk sdk, ArrayList arraylist, Bundle bundle)
    {
        listeners = arraylist;
        this.bundle = bundle;
    }

    public final void run()
    {
        OnAppcoachVideoAdListener listener;
        
        // The update clause calls the listener the body just cast, so each element is notified
        // once, in list order.
        for(Iterator iterator = listeners.iterator(); 
        iterator.hasNext(); listener.onVideoPlayComplete(bundle)) 
        {
            listener = (OnAppcoachVideoAdListener)iterator.next();
        }

    }

    private final ArrayList listeners;
    private final Bundle bundle;
}
