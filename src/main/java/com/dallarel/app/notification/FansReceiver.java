/*
 * A broadcast receiver whose onReceive takes no action on any intent it is given.
 */
package com.dallarel.app.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FansReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
