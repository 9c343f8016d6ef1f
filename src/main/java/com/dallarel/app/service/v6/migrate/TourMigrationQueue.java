/*
 * Contract for a source of pending operations: a caller polls one, migrates it, then removes it.
 */
package com.dallarel.app.service.v6.migrate;

import com.dallarel.storage.v6.UploadTransaction;

public interface TourMigrationQueue {

    public UploadTransaction pollForMigration();

    public void removeFromDB(UploadTransaction transaction);

}
