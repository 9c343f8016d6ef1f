/*
 * Static tour helpers: loadTourData fetches a tour by ID synchronously through TourSyncController.
 * canEditRecord returns false for any null argument; otherwise it allows editing when the current
 * account owns the tour, the record has no owner, or the record belongs to that account.
 */
package com.dallarel.app.module.album;

import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.v6.TourSyncController;

public class RecordHelper {

    public static Tour loadTourData(Tour head) {
        return TourSyncController.INSTANCE.retrieveTourSync(head.getID());
    }

    public static boolean canEditRecord(Tour tour, Record record) {
        if (tour == null || record == null) {
            return false;
        }
        long tourOwnerId = tour.getOwner().userid;
        long accountId = AccountConfig.getUserIdForLong();
        if (tourOwnerId != accountId && (record.getOwner() != null && record.getOwner().userid != accountId)) {
            return false;
        }
        return true;
    }
}
