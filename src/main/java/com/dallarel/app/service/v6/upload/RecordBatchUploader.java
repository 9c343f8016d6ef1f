/*
 * Uploads a tour's pending record operations in one request. execute first runs each transaction's
 * own pre-upload step and drops failures from the batch, then sends the rest through
 * SvnApi.batchRecordUpload. On a parsed reply it syncs the returned tour into the local database
 * and matches each transaction against the reply's failed operations by operation id. Successful
 * transactions are deleted from the repository, and record inserts and updates are collected for a
 * final broadcast. A failed operation is removed from the repository unless its code marks it as a
 * client, exception or retry error.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallarel.app.response.v6.BatchRecordOperationReply;
import com.dallarel.app.response.v6.BatchRecordOperationResponse;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.IUploadErrorCode;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.svn.BatchRecordOperation;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.ITourRepository;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.util.api.ClientErr;
import com.dallarel.util.api.ServerErrorConstant;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class RecordBatchUploader implements IUploadErrorCode {
    private static final String TAG = RecordBatchUploader.class.getSimpleName();

    protected Context mContext;
    protected ID_Tour mTourId;
    protected List<UploadTransaction> transactionList;
    /**
     * Filled by countRecordsForBroadcast and sent once by broadcastRecords; it is created lazily,
     * so null means nothing was counted.
     */
    protected ArrayList<ID_Record> mInsertedRecordIDList;
    protected ITourRepository mRepository;

    public RecordBatchUploader(Context context, ID_Tour tourId, List<UploadTransaction> transactions) {
        mContext = context;
        mTourId = tourId;
        mRepository = TourDBOperatorManager.INSTANCE;
        append(transactions);
    }

    public void append(UploadTransaction transaction) {
        if (transactionList == null) {
            transactionList = new ArrayList<>();
        }
        transactionList.add(transaction);
    }

    public void append(List<UploadTransaction> transactions) {
        if (transactionList == null) {
            transactionList = new ArrayList<>();
        }
        transactionList.addAll(transactions);
    }

    public void clear() {
        if (transactionList != null) {
            transactionList.clear();
        }
    }

    public int execute() {
        final List<BatchRecordOperation> batchOperationList = new ArrayList<>();
        Log.d(TAG, "Record queue ( tour: " + mTourId.getId() + " size: " +
                transactionList.size() + " ) upload start");

        // Uses the iterator to remove transactions that fail pre-upload, so they neither join the
        // request nor count as successes later.
        Iterator<UploadTransaction> iter = transactionList.iterator();
        while (iter.hasNext()) {
            UploadTransaction transaction = iter.next();
            int res = onPreUpload(transaction);
            if (res != 0) {
                onError(res, transaction);
                iter.remove();
            } else {
                BatchRecordOperation op = BatchRecordOperation.newInstance(transaction);
                batchOperationList.add(op);
            }
        }

        // The request is sent even when every transaction was removed, carrying an empty operation
        // array.
        final ReqReply reply = SvnApi.batchRecordUpload(mTourId.getId(), batchOperationList.toArray(new BatchRecordOperation[batchOperationList.size()]));
        // A failed request deletes nothing, since onError(int) is empty here, so all transactions
        // stay queued.
        if (!reply.isOK()) {
            Log.d(TAG, "batchRecordUpload post error: " + reply.getCode() + " " + reply.getMsg());
            onError(reply.getCode());
            return reply.getCode();
        }
        String replyContent = reply.getContent();
        final BatchRecordOperationResponse rsp = GsonUtil.fromGson(replyContent, BatchRecordOperationResponse.class);
        // A body that cannot be parsed is reported as ERR_JSON, with the same effect as a failed
        // request.
        if (rsp == null) {
            onError(ClientErr.ERR_JSON);
            return ClientErr.ERR_JSON;
        }
        // The server's tour is synced before the per-record results are handled, so local record
        // order and contents follow the reply even when some operations failed.
        onPostUpload(rsp.tour);
        List<BatchRecordOperationReply> perRecordReplyList = Arrays.asList(rsp.failOps);
        for (UploadTransaction transaction: transactionList) {
            // An empty failure list means every transaction succeeded.
            if (perRecordReplyList.size() == 0) {
                onPostUpload(transaction);
                continue;
            }
            int errorCode = 0;
            // A transaction with no matching failure entry, or whose entry has error code 0, keeps
            // errorCode 0 and counts as a success. For example, if failOps holds op 7 with code 5,
            // transaction 7 goes to onError(5, ...) while transaction 8 is deleted as done.
            for (BatchRecordOperationReply opReply: perRecordReplyList) {
                if (opReply.op_id == transaction.getOperationId()) {
                    if ((errorCode = opReply.error_code) != 0) {
                        onError(errorCode, transaction);
                    }
                    break;
                }
            }
            if (errorCode == 0) {
                onPostUpload(transaction);
            }
        }
        onFinish();
        // Returns 0 once the request itself succeeded, even when individual operations failed.
        return 0;
    }

    protected int onPreUpload(UploadTransaction transaction) {
        // Builds the transaction's own uploader through UploaderFactory and runs only its
        // pre-upload step.
        return UploaderFactory.createInstance(mContext, transaction).onPreUpload();
    }

    protected void onPostUpload(Tour tour) {
        if (tour == null) {
            return;
        }

        // Records are detached from the tour so updateSyncTourHeads receives only the tour fields;
        // the records are synced separately below.
        Record[] records = tour.records != null ? tour.records : new Record[0];
        tour.records = null;
        // The UUIDs, in the server's order, define the local sort order.
        List<String> recSortList = new ArrayList<String>();
        for (Record r : records) {
            recSortList.add(r.getUUID());
        }
        Log.d("UploadService", "" + recSortList);

        TourDBOperatorManager.INSTANCE.changeSyncSort(tour.getID().getId(), recSortList);
        TourDBOperatorManager.INSTANCE.updateSyncTourHeads(tour);
        TourDBOperatorManager.INSTANCE.syncAllRecords(Arrays.asList(records), tour.getID().getId());
    }

    protected void onPostUpload(UploadTransaction transaction) {
        mRepository.deleteOperation(transaction);
        countRecordsForBroadcast(transaction);
    }

    protected void onFinish() {
        broadcastRecords();
    }

    protected void countRecordsForBroadcast(UploadTransaction transaction) {
        // Only record inserts and updates are counted; deletes and tour operations are removed
        // without being broadcast.
        if ((transaction.getTarget() == UploadTransaction.Target.RECORD) &&
                (transaction.getOperation() == UploadTransaction.Operation.INSERT ||
                transaction.getOperation() == UploadTransaction.Operation.UPDATE)) {
            if (mInsertedRecordIDList == null) {
                mInsertedRecordIDList = new ArrayList<ID_Record>();
            }
            mInsertedRecordIDList.add(transaction.getRecordId());
        }
    }

    protected void broadcastRecords() {
        // Nothing is broadcast when no record insert or update succeeded.
        if (mInsertedRecordIDList == null || mInsertedRecordIDList.size() == 0) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.dallarel.action.upload.recinserted");
        intent.putParcelableArrayListExtra("recordIDList", mInsertedRecordIDList);
        mContext.sendBroadcast(intent);
    }

    protected void onError(int res) {
    }

    protected void onError(int res, UploadTransaction transaction) {
        // Client errors, request exceptions and ERR_REC_RETRY leave the operation queued; any
        // other code deletes it and, for records, broadcasts the dropped record id.
        if (! ClientErr.isClientError(res) &&
                !SvnApi.isExceptionOccurred(res) &&
                res != ServerErrorConstant.ERR_REC_RETRY) {
            mRepository.deleteOperation(transaction);
            if (transaction.getTarget() == UploadTransaction.Target.RECORD) {
                notifyDropRecord(transaction.getRecordId());
            }
        }
    }

    public void notifyDropRecord(ID_Record recordID) {
        Intent intent = new Intent();
        intent.setAction("com.dallarel.action.drop.record");
        intent.putExtra("recordID", recordID);
        mContext.sendBroadcast(intent);
    }
}
