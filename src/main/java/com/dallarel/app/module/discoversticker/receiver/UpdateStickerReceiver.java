/*
 * Carries sticker change events between parts of the app as broadcasts with one custom action. A
 * sender puts an action code into the intent, plus either the whole Sticker or only its id. The
 * receiver reads both back and always gives the subclass's onActionReceived an id. Subclasses
 * register and unregister themselves on a Context they supply.
 */
package com.dallarel.app.module.discoversticker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallarel.data.sticker.Sticker;

public abstract class UpdateStickerReceiver extends BroadcastReceiver {
    /**
     * Action codes are sent as an int extra; ACTION_NONE is what the receiver reports when that
     * extra is missing.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_COMMENT = 1;
    public static final int ACTION_LIKE = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_EDIT = 4;
    public static final int ACTION_ADD = 5;
    public static final int ACTION_OPEN = 6;

    private static final String EXTRA_DATA_ACTIONTYPE = "com.dallarel.activity.update_extra_data_actiontype";
    private static final String EXTRA_DATA_STICKERID = "com.dallarel.activity.update_extra_data_stickerid";
    private static final String EXTRA_DATA_STICKER = "com.dallarel.activity.update_extra_data_sticker";
    
    private static IntentFilter sIntentFilter;
    private static IntentFilter getIntentFilter() {
        if (sIntentFilter == null) {
            sIntentFilter = new IntentFilter();
            sIntentFilter.addAction("com.dallarel.action.update.sticker");
        }
        return sIntentFilter;
    }

    public static void sendBroadcast(Context context, int action, Sticker sticker) {
        // A null context or sticker drops the event silently.
        if (context != null && sticker != null) {
            Intent intent = new Intent();
            intent.setAction("com.dallarel.action.update.sticker");
            intent.putExtra(EXTRA_DATA_ACTIONTYPE, action);
            intent.putExtra(EXTRA_DATA_STICKER, sticker);
            context.sendBroadcast(intent);
        }
    }
    
    /**
     * Id-only form. A delete must carry the full Sticker, so ACTION_DELETE throws here instead of
     * sending; with a null context nothing is sent and no error is raised.
     */
    public static void sendBroadcast(Context context, int action, long stickerId) {
        if (action == ACTION_DELETE) {
            throw new RuntimeException("Use a sticker obj not id when delete");
        }
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.dallarel.action.update.sticker");
            intent.putExtra(EXTRA_DATA_ACTIONTYPE, action);
            intent.putExtra(EXTRA_DATA_STICKERID, stickerId);
            context.sendBroadcast(intent);
        }
    }
    
    private static int action(Intent intent) {
        return intent.getIntExtra(EXTRA_DATA_ACTIONTYPE, ACTION_NONE);
    }

    private static long stickerId(Intent intent) {
        return intent.getLongExtra(EXTRA_DATA_STICKERID, 0);
    }

    private static Sticker sticker(Intent intent) {
        return intent.getParcelableExtra(EXTRA_DATA_STICKER);
    }
    
    public void register(Context context) {
        context.registerReceiver(this, getIntentFilter());
    }

    public void unregister(Context context) {
        // Must be called on the same context that was passed to register; Android throws if the
        // receiver is not registered there.
        context.unregisterReceiver(this);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.dallarel.action.update.sticker")) {
            Sticker sticker = sticker(intent);
            // The parcelled sticker's own id takes priority; only without a sticker is the id
            // extra read, which defaults to 0. Example: sendBroadcast(ctx, ACTION_LIKE, 42L)
            // arrives as action 2, stickerId 42, sticker null.
            long stickerId = sticker == null ? stickerId(intent) : sticker.getSticker_id();
            onActionReceived(context, action(intent), stickerId, sticker);
        }
    }
    
    public abstract void onActionReceived(Context context, int action, long stickerId, Sticker sticker);
}
