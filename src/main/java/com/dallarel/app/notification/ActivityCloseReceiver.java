/*
 * Closes an activity on broadcast: onReceive finishes the delivered context only when it is an
 * Activity, and ACTION_CLOSE evaluates to ActCloseReceiver_action_close.
 */
package com.dallarel.app.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ActivityCloseReceiver extends BroadcastReceiver {

    public static final String TAG = "ActCloseReceiver_";
    public static final String ACTION_CLOSE = TAG + "action_close";
    
    @Override
    public void onReceive(Context c, Intent i) {
        if(c instanceof Activity) {
            Activity act = (Activity) c;
            act.finish(); 
        }
    }

}
