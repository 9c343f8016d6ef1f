/*
 * Reports the progress of a LocalSticker upload through three broadcast actions, start, finish and
 * failed, each carrying the sticker under one extra. onReceive turns the action string back into a
 * STATE_ constant. It then calls the subclass's onUploadStateChanged with that state and the
 * unparcelled sticker.
 */
package com.dallarel.app.module.discoversticker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallarel.data.sticker.LocalSticker;

public abstract class UploadStickerReceiver extends BroadcastReceiver {
    /**
     * STATE_NONE marks an action that matched none of the three; it is never passed to
     * onUploadStateChanged.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_FINISH = 2;
    public static final int STATE_FAIL = 3;
    
    private static final String EXTRA_DATA_STICKER = "sticker";
    
    private static IntentFilter sIntentFilter;
    private static IntentFilter getIntentFilter() {
        if (sIntentFilter == null) {
            sIntentFilter = new IntentFilter();
            sIntentFilter.addAction("com.dallarel.action.sticker.start");
            sIntentFilter.addAction("com.dallarel.action.sticker.finish");
            sIntentFilter.addAction("com.dallarel.action.sticker.failed");
        }
        return sIntentFilter;
    }

    
    public static void sendBroadcastStart(Context context, LocalSticker sticker) {
        sendBroadcast(context, "com.dallarel.action.sticker.start", sticker);
    }
    
    public static void sendBroadcastFinish(Context context, LocalSticker sticker) {
        sendBroadcast(context, "com.dallarel.action.sticker.finish", sticker);
    }
    
    public static void sendBroadcastFail(Context context, LocalSticker sticker) {
        sendBroadcast(context, "com.dallarel.action.sticker.failed", sticker);
    }
    
    /**
     * Accepts any action string, but a receiver registered through register hears only the three
     * actions in its filter; a null context or sticker sends nothing.
     */
    public static void sendBroadcast(Context context, String action, LocalSticker sticker) {
        if (context != null && sticker != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra(EXTRA_DATA_STICKER, sticker);
            context.sendBroadcast(intent);
        }
    }
    

    private static LocalSticker sticker(Intent intent) {
        return intent.getParcelableExtra(EXTRA_DATA_STICKER);
    }
    
    public void register(Context context) {
        context.registerReceiver(this, getIntentFilter());
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // For example, the finish action maps to STATE_FINISH (2); any other action leaves
        // STATE_NONE and the callback is skipped.
        int state = STATE_NONE;
        String action = intent.getAction();
        if (action.equals("com.dallarel.action.sticker.start")) {
            state = STATE_START;
        } else if (action.equals("com.dallarel.action.sticker.finish")) {
            state = STATE_FINISH;
        } else if (action.equals("com.dallarel.action.sticker.failed")) {
            state = STATE_FAIL;
        }
            
        
        if (state != STATE_NONE) {
            // getParcelableExtra returns null when the extra is absent, so the sticker argument
            // can be null for broadcasts not built by sendBroadcast.
            onUploadStateChanged(context, state, sticker(intent));
        }
    }

    public abstract void onUploadStateChanged(Context context, int state, LocalSticker sticker);
}
