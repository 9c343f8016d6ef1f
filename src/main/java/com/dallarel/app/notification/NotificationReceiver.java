/*
 * Handles broadcasts only for the action in ACTION; any other action, including a null one,
 * returns at once, and a matching action opens the cfg_tag shared preferences.
 */
package com.dallarel.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.dallarel.action.news";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!ACTION.equals(action)) {
            return;
        }
        
        context.getSharedPreferences("cfg_tag", Context.MODE_PRIVATE);
        
    }
}
