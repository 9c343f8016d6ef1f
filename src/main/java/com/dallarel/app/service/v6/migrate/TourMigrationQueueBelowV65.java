/*
 * Adapts the older SvnSubmitController operation store to the TourMigrationQueue contract. Each
 * poll asks the store for the next pending operation in a fixed order: tour add, edit and delete,
 * then record add, edit and delete. The first usable reply is wrapped in an UploadTransaction
 * tagged with the matching target and operation. Removal hands the payload back to the store
 * according to its target. As a result, every pending tour operation is returned before any record
 * operation. TourMigrationService removes each polled transaction before it polls again.
 */
package com.dallarel.app.service.v6.migrate;

import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.datacache.SvnSubmitController;
import com.dallarel.storage.v6.UploadTransaction;

public class TourMigrationQueueBelowV65 implements TourMigrationQueue {

    public TourMigrationQueueBelowV65() {
    }

    public UploadTransaction pollForMigration() {
        UploadTransaction transaction = null;
        LocalReply opReply = null;

        opReply = SvnSubmitController.getInstance().getNextAddTourOp();
        // A reply counts only when its answer code is 0 and it carries an object; otherwise the
        // next kind of operation is tried.
        if (opReply != null && opReply.getAns() == 0 && opReply.getObj() != null) {
            transaction = buildTransaction(opReply, UploadTransaction.Target.TOUR, UploadTransaction.Operation.INSERT);
            return transaction;
        }

        opReply = SvnSubmitController.getInstance().getNextEditTourOp();
        if (opReply != null && opReply.getAns() == 0 && opReply.getObj() != null) {
            transaction = buildTransaction(opReply, UploadTransaction.Target.TOUR, UploadTransaction.Operation.UPDATE);
            return transaction;
        }

        opReply = SvnSubmitController.getInstance().getNextDeleteTourOp();
        if (opReply != null && opReply.getAns() == 0 && opReply.getObj() != null) {
            transaction = buildTransaction(opReply, UploadTransaction.Target.TOUR, UploadTransaction.Operation.DELETE);
            return transaction;
        }

        opReply = SvnSubmitController.getInstance().getNextAddRecordOp();
        if (opReply != null && opReply.getAns() == 0 && opReply.getObj() != null) {
            transaction = buildTransaction(opReply, UploadTransaction.Target.RECORD, UploadTransaction.Operation.INSERT);
            return transaction;
        }

        opReply = SvnSubmitController.getInstance().getNextEditRecordOp();
        if (opReply != null && opReply.getAns() == 0 && opReply.getObj() != null) {
            transaction = buildTransaction(opReply, UploadTransaction.Target.RECORD, UploadTransaction.Operation.UPDATE);
            return transaction;
        }

        opReply = SvnSubmitController.getInstance().getNextDeleteRecordOp();
        if (opReply != null && opReply.getAns() == 0 && opReply.getObj() != null) {
            transaction = buildTransaction(opReply, UploadTransaction.Target.RECORD, UploadTransaction.Operation.DELETE);
            return transaction;
        }

        // Still null here when none of the six lookups gave a usable reply, which ends the
        // caller's migration loop.
        return transaction;
    }

    private UploadTransaction buildTransaction(LocalReply reply, UploadTransaction.Target target,
            UploadTransaction.Operation operation) {
        UploadTransaction transaction = null;
        if (reply.getObj() == null) {
            return null;
        }
        // Built with 0 passed to the constructor; only operation, target and payload are filled
        // from the reply.
        transaction = new UploadTransaction(0);
        transaction.setOperation(operation);
        transaction.setTarget(target);
        transaction.setObj(reply.getObj());

        return transaction;
    }

    public void removeFromDB(UploadTransaction transaction) {
        // Transactions without a payload are skipped, because the store removes operations by
        // their Tour or Record object.
        if (transaction == null || transaction.getObj() == null) {
            return;
        }

        switch (transaction.getTarget()) {
            case TOUR:
                SvnSubmitController.getInstance().removeTourOp((Tour) transaction.getObj());
                break;
            case RECORD:
                SvnSubmitController.getInstance().removeRecordOp((Record) transaction.getObj());
                break;
        }
    }

}
