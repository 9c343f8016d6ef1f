/*
 * Copies one pending upload operation into the new storage. Each transaction is routed by its
 * target (tour or record) and then by its operation to the matching insert, update or delete call
 * on the TourSyncController singleton. The transaction's object is cast to Tour or Record to suit
 * the target, so a mismatched payload fails with a ClassCastException.
 */
package com.dallarel.app.service.v6.migrate;

import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.storage.v6.UploadTransaction;

public class TourMigrationController {

    public void migrateToNewTable(UploadTransaction transaction) {
        // A null transaction, as returned by a drained queue, is ignored.
        if (transaction == null) {
            return;
        }
        // Targets other than TOUR and RECORD fall through and nothing is migrated.
        switch (transaction.getTarget()) {
            case TOUR:
                migrateTourTransaction(transaction);
                break;
            case RECORD:
                migrateRecordTransaction(transaction);
                break;
        }
    }

    private void migrateTourTransaction(UploadTransaction transaction) {
        Tour tour = (Tour)transaction.getObj();
        switch (transaction.getOperation()) {
            case INSERT:
                TourSyncController.INSTANCE.insertTour(tour);
                break;
            case UPDATE:
                TourSyncController.INSTANCE.updateTour(tour);
                break;
            case DELETE:
                TourSyncController.INSTANCE.deleteTour(tour);
                break;
        }
    }

    private void migrateRecordTransaction(UploadTransaction transaction) {
        Record record = (Record)transaction.getObj();
        switch (transaction.getOperation()) {
            case INSERT:
                TourSyncController.INSTANCE.insertRecord(record);
                break;
            case UPDATE:
                TourSyncController.INSTANCE.updateRecord(record);
                break;
            case DELETE:
                TourSyncController.INSTANCE.deleteRecord(record);
                break;
        }
    }

}
