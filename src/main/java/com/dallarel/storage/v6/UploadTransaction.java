package com.dallarel.storage.v6;

import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;

import java.util.Comparator;

/**
 * UploadTransaction describes which object will be uploaded and which Operation type will be
 * called.
 */
public class UploadTransaction {

  /* Database id */
  private int operationId;

  /**
   * The tour id
   */
  private ID_Tour mTourId;

  /**
   * The Object type of Record : {@link Record},Tour : {@link Tour},TourSequence :
   * {@link List<String>}.
   *
   * @see #obj
   */
  private Target target;

  /**
   * The operation for this transaction.
   */
  private Operation operation;

  /**
   * The Object type of Record : {@link Record},Tour : {@link Tour},TourSequence :
   * {@link List<String>}.
   */
  private Object obj;

  /**
   * The record this transaction targets. It is only meaningful when the target is RECORD.
   */
  private ID_Record mRecordId;

  /**
   * The time when this task has been queued.
   */
  private long time;

  /**
   * Only the database id is set here. Target, operation, object and ids are filled in through the
   * setters.
   */
  public UploadTransaction(int operationId) {
    this.operationId = operationId;
  }

  public Operation getOperation() {
    return operation;
  }

  public Target getTarget() {
    return target;
  }

  public ID_Record getRecordId() {
    return mRecordId;
  }


  public ID_Tour getTourId() {
    return mTourId;
  }

  public Object getObj() {
    return obj;
  }

  public void setTourId(ID_Tour tourId) {
    this.mTourId = tourId;
  }

  public void setOperation(Operation operation) {
    this.operation = operation;
  }

  public void setTarget(Target target) {
    this.target = target;
  }

  public void setObj(Object obj) {
    this.obj = obj;
  }

  public void setRecordId(ID_Record mRecordId) {
    this.mRecordId = mRecordId;
  }


  public int getOperationId() {
    return operationId;
  }

  public void setOperationId(int operationId) {
    this.operationId = operationId;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }


  /**
   * Compares transactions by tour id: transactions without a server tour id come first, the
   * others follow in descending id order.
   */
  public static class BaseTourComparator implements Comparator<UploadTransaction> {
    /**
     * Transactions without a positive server tour id sort first. The rest sort by descending id.
     * For example, ids 0 and 7 give 1, so 0 comes first. Ids 3 and 9 give 6, so 9 comes before 3.
     * getTourId must be non-null on both sides.
     */
    @Override
    public int compare(UploadTransaction lhs, UploadTransaction rhs) {
      long idLh = lhs.getTourId().getId();
      long idRh = rhs.getTourId().getId();
      return idLh > 0 && idRh <= 0
        ? 1
        : idLh <= 0 && idRh > 0 ? -1 : idLh <= 0 && idRh <= 0 ? 0 : (int) (idRh - idLh);
    }
  }


  /**
   * The kind of object the transaction targets.
   */
  public enum Target {
    TOUR,
    RECORD,
    SEQUENCE
  }

  /**
   * Operation
   */
  public enum Operation {
    INSERT,
    UPDATE,
    DELETE,
    SORT
  }
}
