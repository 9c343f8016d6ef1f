/*
 * Listens for tour insert and delete broadcasts and hands the tour head or tour id from the intent
 * to onInsertTour or onDeleteTour; both hooks are empty here, so a subclass overrides them to
 * react. register and unregister keep each instance bound to at most one context.
 */
package com.dallarel.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;

public class TourOperationReceiver extends BroadcastReceiver {

    public static final String PARAM_TOUR_ID = "tourId";

    public static final String PARAM_TOUR_HEAD = "tourHead";

    private static IntentFilter sIntentFilter;

    /**
     * Built once and then shared by every instance, since the field is static.
     */
    private static IntentFilter getIntentFilter() {

        if (sIntentFilter != null) {
            return sIntentFilter;
        }

        sIntentFilter = new IntentFilter();
        sIntentFilter.addAction("com.dallarel.action.insert.tour");
        sIntentFilter.addAction("com.dallarel.action.delete.tour");

        return sIntentFilter;
    }

    private Context registeredContext;

    public boolean register(Context context) {

        // A second register call fails until unregister clears the stored context; unregister
        // likewise returns false when nothing is registered.
        if (registeredContext != null) {
            return false;
        }

        registeredContext = context;
        registeredContext.registerReceiver(this, getIntentFilter());
        return true;
    }

    public boolean unregister() {

        if (registeredContext == null) {
            return false;
        }

        registeredContext.unregisterReceiver(this);
        registeredContext = null;
        return true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both extras are read for every broadcast, but insert uses only the head and delete only
        // the id; other actions are ignored.
        ID_Tour tourId = intent.getParcelableExtra(PARAM_TOUR_ID);
        Tour tourHead = intent.getParcelableExtra(PARAM_TOUR_HEAD);

        switch (intent.getAction()) {
            case "com.dallarel.action.insert.tour": {
                onInsertTour(tourHead);
                break;
            }
            case "com.dallarel.action.delete.tour": {
                onDeleteTour(tourId);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void onInsertTour(Tour tourHead) { }

    public void onDeleteTour(ID_Tour tourId) { }

}
