/*
 * Callback that HeadSetReceiver hands each received headset broadcast to.
 */
package com.dallarel.app.module.discoversticker.receiver;

import android.content.Context;
import android.content.Intent;

public interface OnBroadcastListener {
    void onBroadcastListener(Context context, Intent intent);
}
