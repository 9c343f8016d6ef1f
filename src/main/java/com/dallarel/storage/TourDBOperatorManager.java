/*
 * Turns the current user's tour and record edits into rows in a pending-operations store
 * (operationDbHelper) and reads and writes already-synced copies in a second store
 * (tourV6DataBaseAdapter). Almost every method first reads the user id from AccountConfig and
 * returns early, with null, 0 or no write, when it is empty. A tour is addressed by a numeric id,
 * where 0 means none and is passed to the adapters as "", and a local id string; most lookups need
 * at least one of the two. Upload callers read pending rows as UploadTransaction lists, then
 * delete them or update their status.
 */
package com.dallarel.storage;

import android.text.TextUtils;

import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.google.gson.JsonDeserializer;
import com.dallarel.storage.beans.TourOperation;
import com.dallarel.storage.beans.TourOperationStatus;
import com.dallarel.storage.beans.TourOperationType;
import com.dallarel.storage.v6.ITourRepository;
import com.dallarel.storage.v6.UploadTransaction;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.debug.Logger;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public enum TourDBOperatorManager  implements ITourRepository{

    /**
     * Instance fields belong to each enum constant, so INSTANCE and res each hold their own pair
     * of adapters.
     */
    INSTANCE, res;

    public static String LOG_SCOPE = "DB_OPERATOR_MANAGER";

    /**
     * Returns INSTANCE even when called on res, so callers going through it share the adapters
     * held by INSTANCE.
     */
    public TourDBOperatorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Store of pending upload operations; the insert, update, delete and sort-change methods below
     * add, replace or remove rows here rather than changing synced data.
     */
    ToursOperationsV6DataBaseAdapter operationDbHelper = new ToursOperationsV6DataBaseAdapter();
    /**
     * Store of tours, records and sort orders in synced form, read and written by the sync*,
     * retrieveSync* and priority methods.
     */
    TourV6DataBaseAdapter tourV6DataBaseAdapter = new TourV6DataBaseAdapter();

    /**
     * Queues an add-tour operation for the whole tour; a null tour or missing user id stores
     * nothing.
     */
    @Override
    public void insertTour(Tour tour) {
        if(tour == null) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;

        operationDbHelper.insertOrReplaceTourOperation(TourOperationType.TYPE_ADD_TOUR, userId, tour);
    }

    /**
     * Pending operations for the tour are removed first, so an add or edit queued earlier is not
     * uploaded after the delete. A tour that isLocalTour reports as local gets only that removal
     * and no delete operation.
     */
    @Override
    public void deleteTour(Tour tour) {
        if(tour == null) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        //remove pending operations for this tour
        operationDbHelper.deleteTourOperation(userId, tour.getDbTourId(),tour.getDbLocalTourId());

        //insert delete operation into operation tours table;
        if(!tour.isLocalTour()) {
            List<Tour> tours = new ArrayList<Tour>();
            tours.add(tour);
            operationDbHelper.insertOrUpdateToursOperation(TourOperationType.TYPE_DELETE_TOUR, userId, tours);
        }
    }

    /**
     * A tour whose db tour id is empty is queued as an add, not an edit, so the queue never holds
     * an edit for a tour without that id.
     */
    @Override
    public void updateTour(Tour tour) {
        if(tour == null) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;

        TourOperationType type = TourOperationType.TYPE_EDIT_TOUR;
        if(StringUtil.isEmpty(tour.getDbTourId())) {
            type = TourOperationType.TYPE_ADD_TOUR;
        }
        operationDbHelper.updateTourOperation(type,userId, tour);
    }

    /**
     * Wraps the single record in a list to reuse the batch operation call.
     */
    @Override
    public void insertRecord(Record record) {
        if(record == null) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        List<Record> records = new ArrayList<Record>();
        records.add(record);
        operationDbHelper.insertOrUpdateRecordsOperation(TourOperationType.TYPE_ADD_RECORD, userId, records);
    }
    /**
     * A null or empty list returns before the user id is read.
     */
    @Override
    public void insertRecord(List<Record> records) {
        if(records == null || records.size() == 0) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        operationDbHelper.insertOrUpdateRecordsOperation(TourOperationType.TYPE_ADD_RECORD, userId, records);
    }
    /**
     * Same add-versus-edit rule as updateTour, keyed on the db record id.
     */
    @Override
    public void updateRecord(Record record) {
        if(record == null) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        TourOperationType type = TourOperationType.TYPE_EDIT_RECORD;
        if(StringUtil.isEmpty(record.getDbRecordId())) {
            type = TourOperationType.TYPE_ADD_RECORD;
        }
        // Clears the cached JSON string before serialising, so the old string is not written into
        // the new JSON along with the record.
        record.setGsonStr(null);
        operationDbHelper.updateRecordOperation(type,userId,
                record.getDbRecordTourId(), record.getDbLocalTourId(), record.getDbRecordId(),record.getDbLocalRecordId(), GsonUtil.toGson(record));
    }

    /**
     * Mirrors deleteTour: pending operations for the record go first, and only a record that
     * isLocalRecord reports as non-local gets a delete operation.
     */
    @Override
    public void deleteRecord(Record record) {
        if(record == null) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        //remove pending operations for this record
        operationDbHelper.deleteRecordOperation(userId, record.getDbRecordId(), record.getDbLocalRecordId());

        if(!record.isLocalRecord()) {
            List<Record> records = new ArrayList<Record>();
            records.add(record);
            operationDbHelper.insertOrUpdateRecordsOperation(TourOperationType.TYPE_DELETE_RECORD, userId, records);
        }
    }

    /**
     * Needs a non-null list and at least one tour id. For example, tourId 0 and localTourId "abc"
     * store the order under "" and "abc". An empty list is still stored, as the JSON "[]".
     */
    @Override
    public void changeLocalSort(long tourId, String localTourId, List<String> recordUUIDList) {
        if(recordUUIDList == null || (tourId==0 && TextUtils.isEmpty(localTourId))) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;

        TourOperationType type = TourOperationType.TYPE_CHANGE_SORT;
        operationDbHelper.updateSortOperation(type, userId,
                tourId==0 ? "":tourId+"", localTourId, GsonUtil.toGson(recordUUIDList));
    }

    /**
     * Builds a SORT transaction on the SEQUENCE target whose id is the stored operation's row id,
     * carrying both tour ids and the decoded sequence. Returns null when the guard fails or no
     * sort is stored.
     */
    @Override
    public UploadTransaction getLocalSort(long tourId, String localTourId) {
        UploadTransaction tran = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (tourId==0 && TextUtils.isEmpty(localTourId))) return tran;
        TourOperation sortData = operationDbHelper.querySort(userId, tourId==0 ? "":tourId+"", localTourId);
        if(sortData!=null) {
            tran = new UploadTransaction(sortData.getId());
            tran.setOperation(UploadTransaction.Operation.SORT);
            tran.setTarget(UploadTransaction.Target.SEQUENCE);
            ID_Tour tourIds = new ID_Tour(tourId, localTourId);
            tran.setTourId(tourIds);
            tran.setObj(TourOperation.getObjectFromJson(sortData.getData(), UploadTransaction.Target.SEQUENCE));
        }
        return tran;

    }

    /**
     * Chooses the removal by target: TOUR removes every pending operation for the tour object's
     * ids, RECORD removes by the transaction's record id, and any other target is treated as a
     * stored sort. There the tour id and UUID are passed as strings.
     */
    @Override
    public void deleteOperation(UploadTransaction transaction) {
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;

        if(transaction!=null) {
            if(transaction.getTarget() == UploadTransaction.Target.TOUR) {
                Tour tour = (Tour)transaction.getObj();
                operationDbHelper.deleteTourOperation(userId, tour.getDbTourId(), tour.getDbLocalTourId());;
            } else if(transaction.getTarget() == UploadTransaction.Target.RECORD) {
                operationDbHelper.deleteRecordOperation(userId, transaction.getRecordId());
            } else {
                operationDbHelper.deleteTourSort(userId,transaction.getTourId().getId()+"",transaction.getTourId().getUUID()+"");
            }
        }
    }

    /**
     * The "" id asks for every synced tour of the user; the elapsed milliseconds are logged.
     */
    @Override
    public List<Tour> retrieveSyncTourHeads() {
        long beginTime = System.currentTimeMillis();
        List<Tour> results = null;;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return results;

        results = tourV6DataBaseAdapter.queryTourDatas(userId,"");
        Logger.log(Logger.SCOPE.ALL, "==== get tours time  "+(System.currentTimeMillis()-beginTime));
        return results;
    }

    /**
     * Same as the overload above but decodes with the caller's deserializer; a null deserializer
     * returns null.
     */
    @Override
    public List<Tour> retrieveSyncTourHeads(JsonDeserializer<Tour> adapter) {
        long beginTime = System.currentTimeMillis();
        List<Tour> results = null;;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || adapter == null) return results;

        results = tourV6DataBaseAdapter.queryTourDatas(adapter, userId,"");
        Logger.log(Logger.SCOPE.ALL, "==== get tours time custom adapter  "+(System.currentTimeMillis()-beginTime));
        return results;
    }

    /**
     * No user id is passed, so this class does not limit the check to the current user.
     */
    @Override
    public boolean isHaveUploadOperations() {
        return  operationDbHelper.isHaveOperation();
    }

    /**
     * Empty tour ids request all pending tour operations of the user, which are converted to
     * transactions.
     */
    @Override
    public List<UploadTransaction> retrieveLocalTours(){
        List<UploadTransaction> tourOperations = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return tourOperations;
        List<TourOperation> oplist = operationDbHelper.queryTourOperations(userId,"","");
        tourOperations = TourOperation.convertToUpLoadTransaction(oplist);
        return tourOperations;
    }

    /**
     * All synced records of the user, with the elapsed time logged; null when no user is set.
     */
    @Override
    public List<Record> retrieveSyncRecords() {
        long beginTime = System.currentTimeMillis();
        List<Record> results = null;;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return results;

        results = tourV6DataBaseAdapter.queryRecordDatas(userId,"");
        Logger.log(Logger.SCOPE.ALL, "==== get records time  "+(System.currentTimeMillis()-beginTime));
        return results;
    }

    /**
     * All pending record operations of the user, as transactions.
     */
    @Override
    public List<UploadTransaction> retrieveLocalRecords(){
        List<UploadTransaction> recordOperations = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return recordOperations;
        List<TourOperation> oplist = operationDbHelper.queryRecordsOperations(userId, "", "");
        recordOperations = TourOperation.convertToUpLoadTransaction(oplist);
        return recordOperations;
    }

    /**
     * Rejects tourId 0 up front, so the query always receives the decimal id. The first match is
     * returned, or null.
     */
    @Override
    public Tour retrieveSyncTourHeadForTourId(long tourId) {
        Tour result = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) ||tourId==0) return result;
        List<Tour> list = tourV6DataBaseAdapter.queryTourDatas(userId,tourId==0 ? "":tourId+"");
        if(list!=null && list.size()!=0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * Either id is enough; the first matching synced tour is returned.
     */
    @Override
    public Tour retrieveSyncTourHeadForTourId(long tourId, String localTourId) {
        Tour result = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) ||(tourId==0 && TextUtils.isEmpty(localTourId))) return result;
        List<Tour> list = tourV6DataBaseAdapter.queryTourDatas(userId,tourId==0 ? "":tourId+"", localTourId);
        if(list!=null && list.size()!=0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * First pending tour operation matching either id, converted to a transaction.
     */
    @Override
    public UploadTransaction retrieveLocalTourForTourId(long tourId, String localTourId) {
        UploadTransaction result = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (tourId==0 && TextUtils.isEmpty(localTourId))) return result;
        List<TourOperation> oplist = operationDbHelper.queryTourOperations(userId, tourId==0? "":tourId+"", localTourId);
        if(oplist!=null && oplist.size()!=0) {
            List<UploadTransaction> list = TourOperation.convertToUpLoadTransaction(oplist);
            result = list.get(0);
        }
        return result;
    }

    /**
     * Synced records of one tour; tourId 0 returns null.
     */
    @Override
    public List<Record> retrieveSyncRecordForTourId(long tourId) {
        List<Record> results = null;;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) ||tourId==0) return results;

        results = tourV6DataBaseAdapter.queryRecordDatas(userId,tourId==0 ? "":tourId+"");
        return results;
    }

    /**
     * Pending record operations for a tour, matched by either id.
     */
    @Override
    public List<UploadTransaction> retrieveLocalRecordsForTourId(long tourId, String localTourId) {
        List<UploadTransaction> recordOperations = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (tourId==0 && TextUtils.isEmpty(localTourId))) return recordOperations;
        List<TourOperation> oplist = operationDbHelper.queryRecordsOperations(userId, tourId==0? "":tourId+"", localTourId);
        recordOperations = TourOperation.convertToUpLoadTransaction(oplist);
        return recordOperations;
    }

    /**
     * Writes the full list with the flag true, where updateSyncTourHeads writes a single tour with
     * false.
     */
    @Override
    public void syncAllTourHeads(List<Tour> tourList) {
        long beginTime = System.currentTimeMillis();
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId))  return;
        tourV6DataBaseAdapter.insertTourDatas(userId, tourList, true);
        Logger.log(Logger.SCOPE.ALL, "==== update tours time  "+(System.currentTimeMillis()-beginTime));
    }

    /**
     * Records are stored under the given tour id; tourId 0 writes nothing.
     */
    @Override
    public void syncAllRecords(List<Record> records, long tourId) {
        long beginTime = System.currentTimeMillis();
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || tourId==0)  return;
        tourV6DataBaseAdapter.insertRecordDatas(userId, records, true, tourId+"");
        Logger.log(Logger.SCOPE.ALL, "==== update records time  "+(System.currentTimeMillis()-beginTime));
    }

    /**
     * Reads no user id. Both values are stringified, so a null localTourId is passed as "null".
     */
    @Override
    public void mappingLocalTourIdToTourId(String localTourId,long tourId) {
        operationDbHelper.updateLocalTourIdAndTourIdMapping(localTourId+"", tourId+"");
    }

    /**
     * Writes one tour with the flag false, unlike the full sync above.
     */
    @Override
    public void updateSyncTourHeads(Tour tour){
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || tour == null)  return;
        List<Tour> tourList = new ArrayList<Tour>();
        tourList.add(tour);
        tourV6DataBaseAdapter.insertTourDatas(userId, tourList, false);
    }

    /**
     * Writes one record with the flag false and a "" tour id.
     */
    @Override
    public void updateSyncRecord(Record record){
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || record == null)  return;
        List<Record> records = new ArrayList<Record>();
        records.add(record);
        tourV6DataBaseAdapter.insertRecordDatas(userId, records, false,"");
    }

    /**
     * Counts pending data for the tour in the operations store.
     */
    @Override
    public int getDatasCountForLocalTour(long tourId, String localTourId) {
        int count = 0;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (tourId==0 && TextUtils.isEmpty(localTourId))) return count;
        count = operationDbHelper.queryDataCountForTourId(userId, tourId==0 ? "":String.valueOf(tourId), localTourId);
        return count;
    }

    /**
     * The condition reduces to tourId being 0; counts synced data only.
     */
    @Override
    public int getDatasCountForSyncTour(long tourId) {
        int count = 0;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (tourId==0 || tourId==0)) return count;
        count = tourV6DataBaseAdapter.queryDataCountForTourId(userId, String.valueOf(tourId));
        return count;
    }

    /**
     * Counts pending operations through the operations store's other-data query for either tour
     * id.
     */
    @Override
    public int getOperationsCountForOtherLocalTour(long tourId, String localTourId) {
        int count = 0;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (tourId==0 && TextUtils.isEmpty(localTourId))) return count;
        count = operationDbHelper.queryOtherDataCountForTourId(userId, tourId==0 ? "":String.valueOf(tourId), localTourId);
        return count;
    }

    /**
     * The operations store wins; the synced store is asked only when it returns null.
     */
    @Override
    public ID_Tour getLastEditedTour() {
        ID_Tour lastEditedTour = operationDbHelper.getLastEditedTour();
        if(lastEditedTour == null) {
            lastEditedTour = tourV6DataBaseAdapter.getLastEditedTour();
        }
        return lastEditedTour;
    }

    /**
     * Removes synced records for every user, since no user id is passed.
     */
    @Override
    public void deleteAllSyncRecords() {
        tourV6DataBaseAdapter.deleteAllRecordsDatas();
    }

    @Override
    public void deleteAllSyncTours() {
        tourV6DataBaseAdapter.deleteAllTourDatas();
    }

    /**
     * Id 0 is ignored.
     */
    @Override
    public void deleteSyncRecordForId(long recordId) {
        if(recordId!=0)
            tourV6DataBaseAdapter.deleteRecordDataForId(String.valueOf(recordId));
    }

    @Override
    public void deleteSyncTourForId(long tourId) {
        if(tourId!=0)
            tourV6DataBaseAdapter.deleteTourDataForId(String.valueOf(tourId));
    }

    /**
     * Reads the tour from the pending-operations store, not the synced one.
     */
    @Override
    public Tour retrieveTour(long dbTourId, String dbLocalTourId) {
        Tour tour = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (dbTourId==0 && TextUtils.isEmpty(dbLocalTourId))) return tour;
        tour = operationDbHelper.getLocalTour(userId, dbTourId==0 ? "":String.valueOf(dbTourId), dbLocalTourId);

        return tour;
    }

    /**
     * Writes the order straight into the synced store, without queuing an operation as
     * changeLocalSort does.
     */
    @Override
    public void changeSyncSort(long tourId, List<String> recordUUIDList) {
        if(recordUUIDList == null || (tourId==0)) return;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        tourV6DataBaseAdapter.updateSyncSort(userId,
                tourId==0 ? "":tourId+"", GsonUtil.toGson(recordUUIDList));
    }

    /**
     * localTourId takes part only in the guard: both stores get the numeric id, or "" when it is
     * 0. An exception from the first write skips the second and is printed, not rethrown.
     */
    @Override
    public void saveTourPriority(long tourId, String localTourId, int priority) {
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) {
            return;
        }

        if(!(tourId == 0 && TextUtils.isEmpty(localTourId))) {
            try {
                tourV6DataBaseAdapter.saveTourPriority(userId, tourId == 0 ? "" : String.valueOf(tourId), priority);
                operationDbHelper.saveTourPriority(userId, tourId == 0 ? "" : String.valueOf(tourId), priority);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Larger of the two stores' priorities, e.g. synced 3 and pending 5 give 5; 0 when no user is
     * set.
     */
    @Override
    public int getMaxTourPriority() {
        int result = 0;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId))
            return result;
        int maxTourPriority = tourV6DataBaseAdapter.getTourPriority(userId);
        int maxTourPriority2 = operationDbHelper.getTourPriority(userId);
        result = Math.max(maxTourPriority,maxTourPriority2);
        return result;
    }

    /**
     * Sort order stored in the synced store for one tour; tourId 0 returns null.
     */
    @Override
    public List<String> getSyncSort(long tourId) {
        List<String> results = null;;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) ||tourId==0) return results;

        results = tourV6DataBaseAdapter.querySyncSort(userId,tourId==0 ? "":tourId+"");
        return results;
    }

    /**
     * The adapter's result is discarded.
     */
    public void getAllUploadOperations() {
        operationDbHelper.getAllOperations();
    }

    /**
     * Returns null only when all four ids are empty; any one of them narrows the pending-record
     * query.
     */
    @Override
    public UploadTransaction retrieveLocalRecordForId(long dbTourId, String dbLocalTourId, long dbRecordId,
                                                          String dbLocalRecordId) {
        UploadTransaction result = null;
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId) || (dbTourId==0 && TextUtils.isEmpty(dbLocalTourId) && dbRecordId == 0 && TextUtils.isEmpty(dbLocalRecordId))) return result;
        List<TourOperation> oplist = operationDbHelper.queryRecordsOperations(userId, dbTourId==0? "":String.valueOf(dbTourId), dbLocalTourId, dbRecordId==0? "":String.valueOf(dbRecordId), dbLocalRecordId);
        if(oplist!=null && oplist.size()>0) {
            List<UploadTransaction> list = TourOperation.convertToUpLoadTransaction(oplist);
            result = list.get(0);
        }
        return result;
    }


    /**
     * Id 0 or a null status is ignored; the status is stored as its getValue() number.
     */
    public void updateOperation(long operationId, TourOperationStatus toStatus) {
        if(operationId==0 || toStatus==null) return;
        operationDbHelper.updateOperation(operationId, toStatus.getValue());
    }
    /**
     * Same as above, also storing the error code and message.
     */
    public void updateOperation(long operationId, TourOperationStatus toStatus, int errCode, String errMsg) {
        if(operationId==0 || toStatus==null) return;
        operationDbHelper.updateOperation(operationId, toStatus.getValue(), errCode, errMsg);
    }

    /**
     * Passes the current user's id to the synced store's dump; nothing happens when no user is
     * set.
     */
    public void dumpAllSyncDatas(){
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return;
        tourV6DataBaseAdapter.dumpAllSyncDatas(userId);
    }

    /**
     * Clears every pending operation, with no user filter.
     */
    public void removeAllOperations() {
        operationDbHelper.deleteAllOperation();
    }

    /**
     * Clears every synced tour and record, with no user filter.
     */
    public void removeAllSyncTourAndRecord() {
        tourV6DataBaseAdapter.deleteAllDatas();
    }

    @Override
    public ID_Tour getUnUploadTourId(){
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return null;
        return operationDbHelper.getUnUploadTourId(userId);
    }

    @Override
    public Tour retrieveTourForMaxSyncRecordMTime() {
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return null;
        return tourV6DataBaseAdapter.queryTourForMaxRecMtime(userId);
    }

    @Override
    public Tour retrieveTourForMaxSyncTourMTime() {
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return null;
        return tourV6DataBaseAdapter.queryTourForMaxMtime(userId);
    }

    /**
     * Pending operations are removed first, then synced data.
     */
    @Override
    public void cleanDbForToursAndRecords(){
        removeAllOperations();
        removeAllSyncTourAndRecord();
    }

    /**
     * Reads no user id.
     */
    @Override
    public ID_Record getMappingRecIdFromDb(String strRecEid) {
        return tourV6DataBaseAdapter.getMappingRecId(strRecEid);
    }

    /**
     * Dereferences id, so a null id throws NullPointerException; the numeric part is passed as a
     * string even when 0.
     */
    @Override
    public Record retrieveSyncRecordForId(ID_Record id) {
        String userId = AccountConfig.getUserId();
        if(TextUtils.isEmpty(userId)) return null;
        return  tourV6DataBaseAdapter.queryRecordForId(userId, String.valueOf(id.getId()),id.getUUID());
    }

}
