package com.dallarel.storage.v6;

import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.google.gson.JsonDeserializer;

import java.util.List;

/**
 * Storage for synced tours and records, and for the pending local operations that become
 * UploadTransactions.
 */
public interface ITourRepository {

  List<Tour> retrieveSyncTourHeads();

  List<Tour> retrieveSyncTourHeads(JsonDeserializer<Tour> deserializer);

  void syncAllTourHeads(List<Tour> tours);

  Tour retrieveSyncTourHeadForTourId(long tourId);

  Tour retrieveSyncTourHeadForTourId(long tourId, String uuid);

  void changeLocalSort(long tourId, String uuid, List<String> picids);

  void changeSyncSort(long tourId, List<String> picids);

  List<String> getSyncSort(long tourId);

  void deleteSyncTourForId(long tid);

  void updateSyncTourHeads(Tour tour);

  /* EXTRA OPERATION */

  /**
   * Mapping a tourUUID to Long&Mini tourId
   *
   * @param uuid   The uuid.
   * @param tourId The tour id.
   */
  void mappingLocalTourIdToTourId(String uuid, long tourId);

  /**
   * Get tour that need to upload.
   *
   * @return The upload tour record.
   */
  ID_Tour getUnUploadTourId();


  /* Sync Record Operation */

  List<Record> retrieveSyncRecords();

  List<Record> retrieveSyncRecordForTourId(long tourId);

  Record retrieveSyncRecordForId(ID_Record recordId);

  /**
   * Save all local records.
   *
   * @param records The {@link Record} records that have not saved under a tour.
   */
  void syncAllRecords(List<Record> records, long tourId);


  /* END...EXTRA OPERATION */

  /* Upload Transaction */

  List<UploadTransaction> retrieveLocalTours();

  List<UploadTransaction> retrieveLocalRecords();

  /**
   * The result is copied into a LinkedList by UploadTransactionQueue.Builder, so it must not be
   * null. Return an empty list instead.
   */
  List<UploadTransaction> retrieveLocalRecordsForTourId(long tid, String uuid);

  /**
   * May return null when the tour itself has no pending operation; the queue then skips the tour
   * step.
   */
  UploadTransaction retrieveLocalTourForTourId(long tid, String uuid);

  UploadTransaction retrieveLocalRecordForId(long tid, String uuid, long pid, String puuid);

  /**
   * Returns the pending SEQUENCE transaction of the tour, or null if the order was not changed.
   */
  UploadTransaction getLocalSort(long tourId, String uuid);

  Tour retrieveTour(long tourId, String uuid);

  void deleteOperation(UploadTransaction uploadTransaction);

  void insertTour(Tour tour);

  void updateTour(Tour tour);

  void deleteTour(Tour tour);

  void saveTourPriority(long tid, String uuid, int priority);

  int getMaxTourPriority();

  /* END... Upload Transaction */

  /**
   * Save a new local record which is editing for user.
   */
  void insertRecord(Record record);

  void insertRecord(List<Record> records);

  /**
   * Update a record that belongs to a tour which is edit by user.
   *
   * @param record The {@link Record}
   */
  void updateRecord(Record record);


  void deleteRecord(Record record);

  void updateSyncRecord(Record record);

  void cleanDbForToursAndRecords();

  void deleteSyncRecordForId(long pid);

  void deleteAllSyncTours();

  void deleteAllSyncRecords();

  boolean isHaveUploadOperations();

  int getDatasCountForLocalTour(long tid, String uuid);

  int getDatasCountForSyncTour(long id);

  ID_Record getMappingRecIdFromDb(String localRecId);

  int getOperationsCountForOtherLocalTour(long tid, String uuid);

Tour retrieveTourForMaxSyncTourMTime();


Tour retrieveTourForMaxSyncRecordMTime();

ID_Tour getLastEditedTour();

}
