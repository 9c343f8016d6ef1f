/*
 * Builds, from the repository's stored operations for one tour, a queue that hands those
 * operations out in upload groups and can rewrite their tour ids once the server assigns one.
 * Builder loads the tour operation, the record operations and the sort operation for the given id
 * and UUID. poll then drains them in order, and size and getTaskCount report what is still left.
 * updateTourIdMapping changes the shared ID_Tour and every queued transaction still tagged with
 * the local UUID.
 */
package com.dallarel.storage.v6;

import com.dallarel.app.service.v6.upload.BaseUploader;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.storage.TourDBOperatorManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Holds the pending upload transactions of one tour: the tour transaction first, then the record
 * transactions, then the sequence transaction.
 * This queue is not thread safe.
 */
public class UploadTransactionQueue {

  private ID_Tour mTourID;
  private UploadTransaction mTourTransaction;
  private Queue<UploadTransaction> mRecordTransactionQueue;
  private UploadTransaction mSeqTransaction;

  public static UploadTransactionQueue buildQueue(ID_Tour tourID) {
    return new Builder().tourId(tourID).build();
  }

  /**
   * Dequeue a group of upload task: the tour transaction alone, or up to 20 record/sequence
   * transactions.
   *
   * @return Tasks, or null if nothing is left.
   */
  public List<UploadTransaction> poll() {
    List<UploadTransaction> results = null;
    if (mTourTransaction != null) {
      results = new ArrayList<>();
      results.add(mTourTransaction);
      mTourTransaction = null;
    } else if ((mRecordTransactionQueue != null && mRecordTransactionQueue.size() != 0)
      || mSeqTransaction != null) {
      results = new ArrayList<>();
      UploadTransaction recordTransaction;
      // Each call takes up to 20 transactions, and the sequence transaction fills a slot once the
      // records run out. With 25 records and a sequence, the first poll returns 20 records. The
      // second returns the 5 remaining records plus the sequence, 6 in all.
      for (int i = 0; i < 20; i++) {
        recordTransaction = mRecordTransactionQueue.poll();
        if (recordTransaction == null) {
          if (mSeqTransaction == null) {
            // Returns early with the records gathered so far when both the record queue and the
            // sequence are used up.
            return results;
          }
          recordTransaction = mSeqTransaction;
          mSeqTransaction = null;

        }
        results.add(recordTransaction);
      }
    }
    return results;
  }

  public void setTourTransaction(UploadTransaction tourTransaction) {
    this.mTourTransaction = tourTransaction;
  }

  public void setRecordTransactionList(List<UploadTransaction> recordTransactions) {
    this.mRecordTransactionQueue = new LinkedList<>(recordTransactions);
  }

  private void setSeqTransaction(UploadTransaction seqTransaction) {
    this.mSeqTransaction = seqTransaction;
  }

  public int size() {
    return (mTourTransaction == null ? 0 : 1) + (mRecordTransactionQueue == null ? 0
      : mRecordTransactionQueue.size()) + (mSeqTransaction == null ? 0 : 1);
  }

  /**
   * Unlike size, this counts only record inserts that carry a picture or video, plus the tour and
   * sequence transactions. For example, with a tour transaction, one picture insert, one text-only
   * insert and one update, it gives 2 while size gives 4.
   */
  public int getTaskCount() {
    int recordSize = 0;
    if (mRecordTransactionQueue != null) {
      for (UploadTransaction task : mRecordTransactionQueue) {
        if (task != null && task.getOperation() == UploadTransaction.Operation.INSERT
          && task.getTarget() == UploadTransaction.Target.RECORD) {
          Record record = (Record) task.getObj();
          if (record.hasPic() || record.hasVideo()) {
            recordSize++;
          }
        }
      }
    }
    return (mTourTransaction == null ? 0 : 1) + recordSize + (mSeqTransaction == null ? 0 : 1);
  }

  public static class Builder {

    private long mTourId;
    private String mUUID;
    private ID_Tour mTourID;


    public Builder tourId(ID_Tour tourID) {
      this.mTourID = tourID;
      this.mTourId = tourID.getId();
      this.mUUID = tourID.getUUID();
      return this;
    }

    public UploadTransactionQueue build() {
      // The tour and sequence transactions come back from the repository as single objects and are
      // stored as they are, so either may be null when nothing is pending.
      ITourRepository repository = TourDBOperatorManager.INSTANCE;
      UploadTransactionQueue queue = new UploadTransactionQueue();
      queue.setTourID(mTourID);
      queue.setTourTransaction(repository.retrieveLocalTourForTourId(mTourId, mUUID));
      queue.setRecordTransactionList(repository.retrieveLocalRecordsForTourId(mTourId, mUUID));
      queue.setSeqTransaction(repository.getLocalSort(mTourId, mUUID));
      return queue;
    }

  }

  public void setTourIdMappingVisiter(BaseUploader visitor) {
    visitor.visit(this);
  }

  /**
   * A null localTid leaves everything unchanged. mTourID is the same ID_Tour object that was
   * passed to buildQueue, so the holder of that object also sees the new id.
   */
  public void updateTourIdMapping(String localTid, long tid) {
    if (localTid != null) {
      mTourID.setId(tid);
      mTourID.setUUID(localTid);
      if (mTourTransaction != null && mTourTransaction.getTourId() != null && localTid.equals(
        mTourTransaction.getTourId().getUUID())) {
        mTourTransaction.setTourId(new ID_Tour(tid, localTid));
      }
      if (mRecordTransactionQueue != null) {
        for (UploadTransaction recordTransaction : mRecordTransactionQueue) {
          if (recordTransaction.getTourId() != null && localTid.equals(
            recordTransaction.getTourId().getUUID())) {
            recordTransaction.setTourId(new ID_Tour(tid, localTid));
          }
        }
      }
      if (mSeqTransaction != null && mSeqTransaction.getTourId() != null && localTid.equals(
        mSeqTransaction.getTourId().getUUID())) {
        mSeqTransaction.setTourId(new ID_Tour(tid, localTid));
      }
    }
  }

  public void setTourID(ID_Tour tourID) {
    this.mTourID = tourID;
  }
}
