/*
 * Same broadcast pattern as the sticker receiver, but for StickerTag events under their own
 * action. The sender attaches an action code and either the tag or its id. onReceive resolves an
 * id and passes it, with the tag, to the subclass's onActionReceived. Unlike the sticker variant,
 * the id form accepts every action code.
 */
package com.dallarel.app.module.discoversticker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallarel.data.sticker.StickerTag;

public abstract class UpdateStickerTagReceiver extends BroadcastReceiver {
    /**
     * These codes are separate from UpdateStickerReceiver's: ACTION_OPEN is 1 here and 6 there, so
     * a code from one class must not be sent through the other.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_OPEN = 1;

    /**
     * Uses the same action-type key string as the sticker receiver; the different broadcast
     * actions keep the two streams apart.
     */
    private static final String EXTRA_DATA_ACTIONTYPE = "com.dallarel.activity.update_extra_data_actiontype";
    private static final String EXTRA_DATA_STICKERTAGID = "com.dallarel.activity.update_extra_data_stickertagid";
    private static final String EXTRA_DATA_STICKERTAG = "com.dallarel.activity.update_extra_data_stickertag";

    private static IntentFilter sIntentFilter;
    private static IntentFilter getIntentFilter() {
        if (sIntentFilter == null) {
            sIntentFilter = new IntentFilter();
            sIntentFilter.addAction("com.dallarel.action.update.stickertag");
        }
        return sIntentFilter;
    }

    public static void sendBroadcast(Context context, int action, StickerTag stickerTag) {
        // Nothing is sent when the context or tag is null.
        if (context != null && stickerTag != null) {
            Intent intent = new Intent();
            intent.setAction("com.dallarel.action.update.stickertag");
            intent.putExtra(EXTRA_DATA_ACTIONTYPE, action);
            intent.putExtra(EXTRA_DATA_STICKERTAG, stickerTag);
            context.sendBroadcast(intent);
        }
    }
    
    public static void sendBroadcast(Context context, int action, long stickerTagId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.dallarel.action.update.stickertag");
            intent.putExtra(EXTRA_DATA_ACTIONTYPE, action);
            intent.putExtra(EXTRA_DATA_STICKERTAGID, stickerTagId);
            context.sendBroadcast(intent);
        }
    }
    
    private static int action(Intent intent) {
        return intent.getIntExtra(EXTRA_DATA_ACTIONTYPE, ACTION_NONE);
    }

    private static long stickerTagId(Intent intent) {
        return intent.getLongExtra(EXTRA_DATA_STICKERTAGID, 0);
    }


    private static StickerTag stickerTag(Intent intent) {
        return intent.getParcelableExtra(EXTRA_DATA_STICKERTAG);
    }

    public void register(Context context) {
        context.registerReceiver(this, getIntentFilter());
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.dallarel.action.update.stickertag")) {
            StickerTag tag = stickerTag(intent);
            // A present tag supplies the id. Otherwise the id extra is used, 0 when it is absent,
            // and tag stays null.
            long stickerTagId = tag == null ? stickerTagId(intent) : tag.getTag_id();
            onActionReceived(context, action(intent), stickerTagId, tag);
        }
    }

    public abstract void onActionReceived(Context context, int action, long tagId, StickerTag tag);
}
