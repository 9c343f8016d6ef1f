package com.dallarel.storage.v6;

/**
 * TourUploadState.java Description: A TourUploadState used to describe the upload state of
 * tour.
 * <br><br>
 * {@link #UP_TO_DATE}<br>
 * The tour and its records are the same as the server side.That means there should be no operation
 * on this tour and its records.
 * <br><br>
 * {@link #NEVER_PUBLISHED}<br>
 * The tour and its records are not exists but have been saved only in local.That means there should
 * be no operation on this tour and its records.
 * <br><br>
 * {@link #NOT_UPLOADED}<br>
 * The tour exists and records have been modified in local but not synced to server side.
 * <br><br>
 * {@link #UPLOADING}<br>
 * The tour and its records have be queued to upload queue and every thing for upload has
 * been done.Even so, the upload state of some tours may still {@link #NOT_UPLOADED},because the
 * task queued for upload of those tours may failed without losing its network or other harmful
 * status.
 */
public interface TourUploadState {

  /**
   * No operation on the tour and records.It just the same as the records on server side.
   */
  int UP_TO_DATE = 1;

  /**
   * The tour exists in local only.That means the records of this tour is exists in local only.
   */
  int NEVER_PUBLISHED = 2;

  /**
   * There are some records had been modified in local ,including adding new record,delete record
   * ,editing record,editing the sequence of records.Those operations will lead a new upload task.
   */
  int NOT_UPLOADED = 3;

  /**
   * There are some records had been modified in local ,including adding new record,delete record
   * ,editing record,editing the sequence of records.But all of those has been queued to a upload
   * queue.
   */
  int UPLOADING = 4;

}
