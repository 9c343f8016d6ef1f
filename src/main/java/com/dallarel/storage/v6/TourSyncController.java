/*
 * Coordinates tour and record storage with the server through one enum instance. Upload requests
 * go to UploadService as intents, and the last uploaded tour ID is kept in shared preferences so
 * an interrupted upload can be started again. Reads run through AsyncTask on one single-thread
 * executor. They combine server replies, the synced copy held by the ITourRepository, and pending
 * local INSERT, UPDATE and DELETE transactions laid over it, and the results reach registered
 * listeners on the main thread. Full tours of the signed-in user are saved to the repository on a
 * separate thread, other users' tours to an offline cache keyed by tour ID, and every edit method
 * also records the last edited tour.
 */
package com.dallarel.storage.v6;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.model.OfflineOperator;
import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.app.service.v6.upload.PhotoUploader;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.util.io.TourDownloadHelper;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.dallarel.storage.preference.SharedPreferenceUtil;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single constant builds the executor and default repository once. Every AsyncTask started
 * here is queued on that one executor, so background reads and head syncs run one after another in
 * the order they were submitted.
 */
public enum TourSyncController {//singleton
	INSTANCE;
	
	private static final String TAG = TourSyncController.class.getSimpleName();
	
	//fast mode is used when opening app and showing homepage, response as soon as possible
	public static final int MODE_FAST = 0; 
	//accurate mode is used when refreshing, making sure return non-null value as long as network and server are WELL
	public static final int MODE_ACCURATE = 1;
	
	/**
	 * Preference key for the JSON of the tour ID last passed to upload(context, tourId,
	 * needNotification); resumeUpload and buildIntentForRestartUploadService read it back.
	 */
	private static final String PREFS_KEY_TOUR_ID = "tourID";
	/**
	 * Keys for the last edited tour's numeric ID and UUID, written by saveLastEditTourID and read
	 * by getLastEditTourID.
	 */
	private static final String KEY_LAST_EDIT_TOUR_ID = "lastEditTourId";
	private static final String KEY_LAST_EDIT_TOUR_UUID = "lastEditTourUUID";
	
	/**
	 * Backend for every read and write; it starts as TourDBOperatorManager.INSTANCE and
	 * setRepository can replace it.
	 */
	ITourRepository mRepository;
	ExecutorService singleThreadExecutor;

	/**
	 * Per-tour editing flags keyed by numeric tour ID alone, created on the first setTourEditing
	 * call.
	 */
	private static Map<Long, Boolean> editingTourMap;
	
	/**
	 * Both listener lists are created on first add and skip duplicates. OnTourSyncListener gets
	 * retrieveTourHeads results, and OnFullTourRetrieveListener gets retrieveTour results.
	 */
	private List<OnTourSyncListener> listenerList;
	private List<OnFullTourRetrieveListener> mFullTourRetrieveListenerList;
	
	private TourSyncController(){
		singleThreadExecutor = Executors.newSingleThreadExecutor();
		mRepository = TourDBOperatorManager.INSTANCE;
	}
	
	/**
	 * upload tour and its datas to server in a background thread
	 * @param context
	 * @param tourId
	 */
	public void upload(Context context, ID_Tour tourId) {
		// Whole-tour uploads show a notification unless the three-argument form is used.
		upload(context, tourId, true);
	}
	
	/**
	 * Starts UploadService for the whole tour, then saves the tour ID so resumeUpload can restart
	 * it. Each call overwrites the saved ID, so only the latest tour is remembered.
	 */
	public void upload(Context context, ID_Tour tourId, boolean needNotification) {
    	Intent intent = new Intent(context, UploadService.class);
    	intent.putExtra("tourId", tourId);
    	intent.putExtra("needNotification", needNotification);
    	context.startService(intent);
    	
    	//Save Tour ID to SharePerference in order to resume Service if service break off occurs
    	SharedPreferenceUtil.saveJsonStringToLocal(context, 
    			GsonUtil.toGson(tourId), PREFS_KEY_TOUR_ID);    	
	}
	
	/**
	 * upload record to server in a background Thread 
	 */
	public void upload(Context context, ID_Tour tourId, ID_Record recordId) {
    	// Record uploads carry recordId and never show a notification. They are not written to
    	// preferences, so resumeUpload will not restart them.
    	Intent intent = new Intent(context, UploadService.class);
    	intent.putExtra("tourId", tourId);
    	intent.putExtra("recordId", recordId);
    	intent.putExtra("needNotification", false);
    	context.startService(intent);
	}
	
	/**
	 * resume upload in service because of service break off
	 */
	public void resumeUpload(Context context) {
    	Intent intent = new Intent(context, UploadService.class);    	
    	// Reads back the ID saved by upload; when it does not parse to a tour ID, no service is
    	// started.
    	String jsonStr = SharedPreferenceUtil.getJsonStringFromLocal(context, PREFS_KEY_TOUR_ID);    	
    	ID_Tour tourId = GsonUtil.fromGson(jsonStr, ID_Tour.class);
    	if(tourId != null) {
        	intent.putExtra("tourId", tourId);
        	intent.putExtra("needNotification", true);
    		context.startService(intent);
    	}    	
	}
	
	/**
	 * relaunch upload in service because of service break off
	 */
	public static Intent buildIntentForRestartUploadService(Context context) {
    	// Unlike resumeUpload, the service is not started here and needNotification is not set.
    	// The caller gets null when no saved tour ID parses.
    	Intent intent = new Intent(context, UploadService.class);    	
    	String jsonStr = SharedPreferenceUtil.getJsonStringFromLocal(context, PREFS_KEY_TOUR_ID);    	
    	ID_Tour tourId = GsonUtil.fromGson(jsonStr, ID_Tour.class);
    	if(tourId == null) return null;

    	intent.putExtra("tourId", tourId);    	
    	return intent;
	}
	
	public void stopUpload() {
		PhotoUploader.stopUpload();
	}
	
	/**
	 * 设置Tour数据的读写接口.
	 * 默认使用TourDBOperatorManager
	 * 
	 * @param repository
	 */
	public void setRepository(ITourRepository repository){
		// A null argument is ignored, so the current repository stays in place.
		if(repository != null) mRepository = repository;
	}

	/**
	 * Get a list of TourHead(Limited Tour) from web and initialize the local 
	 * Tour storage without operations.<br>
	 * Please call this interface when login into this account on a new device 
	 * which hasn't init local DB yet.<br>
	 * WARNING: All of the local saved tours could be corrupted if you call 
	 * 			this method to renew server data.
	 * Please save all the user content which are unuploaded before calling this method.
	 */
	public void syncTourHeads(){
		new AsyncTask<Void, Integer, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				ReqReply reqReply = 
					SvnApi.getMyTourHead();
				// Synced heads are replaced only by an OK reply with a payload; on failure nothing
				// local changes and no listener is told.
				if(reqReply.isOK() 
						&& reqReply.getExtra() != null){
					mRepository.syncAllTourHeads((List<Tour>)reqReply.getExtra());
				}				
				return null;
			}
			
		}.executeOnExecutor(singleThreadExecutor);
	}
	
	/**
	 * Please don't use this method in your app. It's internal used for first init user's 
	 * tours data cached in local storage.
	 * All the tours head data should be parsed from MyTours/OthersTours data.
	 * @param tourList
	 */
	public void syncTourHeads(final List<Tour> tourList){
		new AsyncTask<Void, Integer, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// A null list is skipped, so the stored heads are left as they are.
				if(tourList != null){
					mRepository.syncAllTourHeads(tourList);
				}
				
				return null;
			}			
		}.executeOnExecutor(singleThreadExecutor);
	}
		
	/**
	 * Retrieve all saved TourHead list.
	 * This implements a fast mode. If you want accuracy, use retrieveTourHeads(JsonDeserializer, MODE_ACCURATE).
	 * @see retrieveTourHeads(JsonDeserializer, int)
	 * @param tourJsonDeserializer
	 */
	@Deprecated
	public void retrieveTourHeads(JsonDeserializer<Tour> tourJsonDeserializer){
		retrieveTourHeads(tourJsonDeserializer, MODE_FAST);
	}

	/**
	 * Get OnTourSyncListener when retrieveTourHeads in mode[MODE_ACCURATE].
	 * Or it will be not notified because of response very quickly.
	 * @param tourJsonDeserializer
	 */
	@Deprecated
	public void retrieveTourHeads(final JsonDeserializer<Tour> tourJsonDeserializer, final int mode){
		
		new AsyncTask<Void, Integer, List<Tour>>(){

			private int replyCode;
			// Set only from a failed server reply in doInBackground and read in onPostExecute;
			// replyCode stays 0 otherwise.
			private String replyMsg;
			
			@Override
			protected List<Tour> doInBackground(Void... params) {
				List<Tour> tourList = null;
				
				// Fast mode reads cached heads first and calls the server only when the cache is
				// null or empty. Accurate mode always calls the server first and falls back to the
				// cache only when no list came back.
				if(mode != MODE_ACCURATE) {
					tourList = mRepository.retrieveSyncTourHeads(tourJsonDeserializer);
				}
				
				
				if(tourList == null || tourList.size() == 0) {
					ReqReply reqReply = 
						SvnApi.getMyTourHead(tourJsonDeserializer);
					
					// A good reply replaces the synced heads, and a failed one records its code
					// and message for onRetrieveErr. An OK reply with a null payload leaves
					// tourList as it was and records no error.
					if(reqReply.isOK() 
							&& reqReply.getExtra() != null){
						//Get tours from net
						tourList = (List<Tour>)reqReply.getExtra();
						
						//--- Need a Way to fix this in production(Storage)-------//
						mRepository.syncAllTourHeads(tourList);
						//--------------------------------------------------------//
					}
					else if(!reqReply.isOK()){
						replyCode = reqReply.getCode();
						replyMsg = reqReply.getMsg();
					}
				}
				
				// The fallback runs only on null; an empty server list is kept as it is.
				if(mode == MODE_ACCURATE && tourList == null)  {
					tourList = mRepository.retrieveSyncTourHeads(tourJsonDeserializer);
				}
				
				if(tourList == null) {
					tourList = new ArrayList<Tour>();
				}			
				
				//Merge tour Head list
				List<Tour> unuploadTourList = new ArrayList<Tour>();
				// Pending INSERT tours are collected apart, UPDATE swaps in the edited tour at the
				// same index, and DELETE drops it. UPDATE or DELETE for a numeric ID not in the
				// list does nothing.
				List<UploadTransaction> transactionList =
					mRepository.retrieveLocalTours();
				
				if(transactionList != null) {
					for(UploadTransaction transaction : transactionList) {
						switch(transaction.getOperation()) {
						case INSERT:{
							unuploadTourList.add((Tour)transaction.getObj());
						}break;
						case UPDATE:{
							int pos = findTourFromList(tourList, transaction.getTourId().getId());
							if(pos >= 0) {
								tourList.remove(pos);
								tourList.add(pos, (Tour)transaction.getObj());
							}							
						}break;
						case DELETE:{
							int pos = findTourFromList(tourList, transaction.getTourId().getId());
							if(pos >= 0) {
								tourList.remove(pos);							
							}		
						}break;					
						}
					}
				}
				
				// Heads are sorted with Tour.BaseTourComparable, then unuploaded inserts go in
				// front, unsorted and in transaction order. With sorted heads [B, A] and pending
				// inserts C then D, the result is [C, D, B, A].
				Collections.sort(tourList, new Tour.BaseTourComparable());
				tourList.addAll(0, unuploadTourList);
				
				return tourList;
			}
			
			@Override
			protected void onPostExecute(List<Tour> tourList){
				if(listenerList != null 
						&& listenerList.size() > 0) {
					for(OnTourSyncListener listener : listenerList){
						// The list is never null here, because doInBackground replaces null with
						// an empty list. An empty result goes to onRetrieveErr only when a failed
						// reply set a non-zero code; otherwise onRetrieve gets the empty list.
						if(tourList == null || tourList.size() == 0){
							if(replyCode != 0){
								listener.onRetrieveErr(replyCode, replyMsg);
								continue;								
							}
						}
						listener.onRetrieve(tourList);
					}
				}
			}				
		}.executeOnExecutor(singleThreadExecutor);
	}
	
	/**
	 * If you request one Tour, please use this API,
	 * when finish retrieve you will get a callback onRetrieve(Tour tour).
	 * @param ID
	 */
	public void retrieveTour(ID_Tour ID){
		new AsyncTask<ID_Tour, Integer, Tour>(){

			@Override
			protected Tour doInBackground(ID_Tour... params) {
				// The tour from retrieveTourSync, possibly null, is handed to every full-tour
				// listener on the main thread.
				return retrieveTourSync(params[0]);
			}
			
			protected void onPostExecute(Tour tour){
				if(mFullTourRetrieveListenerList != null 
						&& mFullTourRetrieveListenerList.size() > 0) {
					for(OnFullTourRetrieveListener listener : mFullTourRetrieveListenerList){
						listener.onRetrieve(tour);
					}
				}				
			}
		}.executeOnExecutor(singleThreadExecutor, ID);
	}
	
	/**
	 * Builds a tour with its records in display order. Without a local head, the tour comes from
	 * the server, or from the offline cache when the request fails. With a local head and no
	 * pending record transactions, a good server reply is returned as it is. Otherwise the synced
	 * records, merged with any pending transactions, are ordered by the local or synced sort and
	 * attached to the local head.
	 */
	public Tour retrieveTourSync(ID_Tour ID){
		
		long tourId = ID.getId();
		String tourUUID = ID.getUUID();

		// Same key format that retrieveOfflineTour reads; only tours not owned by the signed-in
		// user are written under it.
		String OFFLINE_KEY = "getATour_" + tourId;
		Tour tour = getTourHeadFromLocal(ID);
		if(tour == null){
			//Not found tour head				
			ReqReply reply = SvnApi.getFullTour(tourId);
			if(reply.isOK()){
				String tourStr = 
					reply.getContent();
				tour = GsonUtil.fromGson(tourStr, Tour.class);
				if(tour == null){
					//Failed to parse network content
					tour = null;
				}
				else{
					// The signed-in user's own tour is saved on a new thread, so this method
					// returns before the save completes; other tours are cached as raw JSON for
					// offline reads.
					if(isMyTour(tour)){
						//Self tour
						SaveFullTourRunnable saveFullTourRunnable = new SaveFullTourRunnable();
						saveFullTourRunnable.setFullTour(tour);
						saveFullTourRunnable.setFullTourStr(tourStr);
						saveFullTourRunnable.setTourRepository(mRepository);
						new Thread(saveFullTourRunnable).start();
					}
					else{
						OfflineOperator.write(OFFLINE_KEY, tourStr);
					}
				}
			}
			else{
				// A failed request falls back to retrieveOfflineTour, which may also return null.
				tour = retrieveOfflineTour(ID);
			}
		}
		else{
			
			List<Record> recordList = null;
			List<UploadTransaction> transactionList = 
					mRepository.retrieveLocalRecordsForTourId(tourId, tourUUID);
			if(transactionList == null 
					|| transactionList.size() == 0){	
					
				//No transactions about that tour's records retrieved
				ReqReply reply = SvnApi.getFullTour(tourId);
				if(reply.isOK()){
					String tourStr = 
						reply.getContent();
					tour = GsonUtil.fromGson(tourStr, Tour.class);
					// A reply that does not parse ends the call with null; the local head is not
					// used as a fallback.
					if(tour == null){
						//Failed to parse network content
						return null;
					}
					else{
						if(isMyTour(tour)){
							//self tour
							SaveFullTourRunnable saveFullTourRunnable = new SaveFullTourRunnable();
							saveFullTourRunnable.setFullTour(tour);
							saveFullTourRunnable.setFullTourStr(tourStr);
							saveFullTourRunnable.setTourRepository(mRepository);							
							new Thread(saveFullTourRunnable).start();
							return tour;
						}
						else{
							OfflineOperator.write(OFFLINE_KEY, tourStr);
							return tour;
						}
					}
				}
				
				// Reached only when the server request failed, so the synced records are used with
				// no merge, since no transactions are pending.
				recordList = 
					mRepository.retrieveSyncRecordForTourId(tourId);
			}
			else{
				//Get records from local sync and merge with transaction list
				recordList = mRepository.retrieveSyncRecordForTourId(tourId);			
				recordList = mergeRecords(recordList, transactionList);				
			}
			
			List<String> sort = null;
			// A pending local sort transaction wins over the synced sort; its payload is read as
			// the ordered list of record UUIDs.
			UploadTransaction transaction = mRepository.getLocalSort(tourId, tourUUID);
			if(transaction != null){
				sort = (List<String>)transaction.getObj();
			}
			else{
				sort = mRepository.getSyncSort(tourId);
			}
			
			List<Record> sortedRecordList = new ArrayList<Record>();
			
			// Records named in the sort come first, in sort order, each UUID taking the first
			// matching record. Unnamed records follow in their old order, and UUIDs with no match
			// are skipped. Sort [r3, r1] over records [r1, r2, r3] gives [r3, r1, r2].
			if(sort != null && sort.size() != 0 && recordList != null && recordList.size() != 0){
				for(String recordUUID : sort){
					//Not suit for removing item in foreach loop
					Iterator<Record> it = recordList.iterator();
					while(it.hasNext()){
						Record record = it.next();
						if(recordUUID == null || record == null) continue;
						if(recordUUID.equals(record.getUUID())){
							sortedRecordList.add(record);
							it.remove();
							break;
						}
					}
				}		
				sortedRecordList.addAll(recordList);
			}
			else if(recordList != null){
				sortedRecordList = recordList;
			}
			
			// The head's records are replaced by the ordered array, which is empty when no records
			// were found.
			tour.records = sortedRecordList.toArray(new Record[sortedRecordList.size()]);
			
		}		
		
		return tour;
	}
	
	/**
	 * Works like retrieveTourSync but asks the server for a limited tour, and with no local head
	 * it tries the offline cache before the network. A reply counts as full when recMore is 0.
	 * Only full tours of the signed-in user are saved to the repository. Other users' tours are
	 * cached, under a key ending in _0 when partial, and the signed-in user's partial tours are
	 * returned without being stored.
	 */
	public Tour retrieveLimitedTourSync(ID_Tour ID){
		long tourId = ID.getId();
		String tourUUID = ID.getUUID();

		String OFFLINE_KEY = "getATour_" + tourId;
		Tour tour = getTourHeadFromLocal(ID);

		if(tour == null){
			//No local cache
			tour = retrieveOfflineTour(ID);
			if (tour == null) {
				//Not found tour head
				ReqReply reply = SvnApi.getLimitedTour(tourId);
				if(reply.isOK()){
					String tourStr = reply.getContent();
					// Date fields in the limited reply are parsed through DateGsonAdapter,
					// registered on GsonUtil just before parsing.
					GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
					tour = GsonUtil.fromGson(tourStr, Tour.class);
					if(tour == null){
						//Failed to parse network content
						tour = null;
					}
					else{
						boolean fullTour = isFullTour(tour);
						if(fullTour&&isMyTour(tour)){
							//Self tour
							SaveFullTourRunnable saveFullTourRunnable = new SaveFullTourRunnable();
							saveFullTourRunnable.setFullTour(tour);
							saveFullTourRunnable.setFullTourStr(tourStr);
							saveFullTourRunnable.setTourRepository(mRepository);
							new Thread(saveFullTourRunnable).start();
						}else if(!isMyTour(tour)){
							if(!fullTour){
								// For tour 42 the partial reply goes under getATour_42_0, so it
								// never overwrites a full tour cached under getATour_42;
								// retrieveOfflineTour checks the full key first.
								OFFLINE_KEY = OFFLINE_KEY+"_0";
							}
							OfflineOperator.write(OFFLINE_KEY, tourStr);
						}
					}
				}
			}
		}
		else{

			List<Record> recordList = null;
			List<UploadTransaction> transactionList = 
					mRepository.retrieveLocalRecordsForTourId(tourId, tourUUID);
			if(transactionList == null
					|| transactionList.size() == 0){

				//No transactions about that tour's records retrieved
				ReqReply reply = SvnApi.getLimitedTour(tourId);
				if(reply.isOK()){
					String tourStr = 
							reply.getContent();
					GsonUtil.registerTypeAdapter(Date.class, new DateGsonAdapter());
					tour = GsonUtil.fromGson(tourStr, Tour.class);
					if(tour == null){
						//Failed to parse network content
						return null;
					}
					else{
						boolean fullTour = isFullTour(tour);
						if(fullTour&&isMyTour(tour)){
							//self tour
							SaveFullTourRunnable saveFullTourRunnable = new SaveFullTourRunnable();
							saveFullTourRunnable.setFullTour(tour);
							saveFullTourRunnable.setFullTourStr(tourStr);
							saveFullTourRunnable.setTourRepository(mRepository);
							new Thread(saveFullTourRunnable).start();
							return tour;
						}
						else if (!isMyTour(tour)) {
							if (!fullTour) {
								OFFLINE_KEY = OFFLINE_KEY + "_0";
							}
							OfflineOperator.write(OFFLINE_KEY, tourStr);
						}
						return tour;
					}
				}

				// As in retrieveTourSync, reached only when the request failed and no transactions
				// are pending.
				recordList =
						mRepository.retrieveSyncRecordForTourId(tourId);
			}
			else{
				//Get records from local sync and merge with transaction list
				recordList = mRepository.retrieveSyncRecordForTourId(tourId);
				recordList = mergeRecords(recordList, transactionList);
			}

			List<String> sort = null;
			UploadTransaction transaction = mRepository.getLocalSort(tourId, tourUUID);
			if(transaction != null){
				sort = (List<String>)transaction.getObj();
			}
			else{
				sort = mRepository.getSyncSort(tourId);
			}

			List<Record> sortedRecordList = new ArrayList<Record>();

			if(sort != null && sort.size() != 0 && recordList != null && recordList.size() != 0){
				for(String recordUUID : sort){
					//Not suit for removing item in foreach loop
					Iterator<Record> it = recordList.iterator();
					while(it.hasNext()){
						Record record = it.next();
						if(recordUUID == null || record == null) continue;
						if(recordUUID.equals(record.getUUID())){
							sortedRecordList.add(record);
							it.remove();
							break;
						}
					}
				}
				sortedRecordList.addAll(recordList);
			}
			else if(recordList != null){
				sortedRecordList = recordList;
			}

			tour.records = sortedRecordList.toArray(new Record[sortedRecordList.size()]);
		}
		return tour;
	}

    //判断是否是自己的tour
	private boolean isMyTour(@NonNull Tour t){
		// False when the tour has no owner or the signed-in user ID is 0, so such a tour is
		// handled as another user's.
		return t.getOwner()!=null&&AccountConfig.getUserIdForLong()!=0
				&&AccountConfig.getUserIdForLong()==t.getOwner().getUserId();
	}

	//判断是否是完整tour
	private boolean isFullTour(@NonNull Tour limitedTour){
		// A limited tour with recMore equal to 0 is taken as complete; any other value, negative
		// included, marks it partial.
		return limitedTour.recMore==0;
	}



	/**
	 * Tries TourDownloadHelper's downloaded tours, then the cached full JSON, then the cached
	 * partial JSON under the _0 key. It returns the first that parses, or null when none does.
	 */
	public Tour retrieveOfflineTour(ID_Tour tourID) {
		long tourId = tourID.getId();
		Tour tour = TourDownloadHelper.getInstance().getOfflineTour(tourId);
		if(tour == null){
			String OFFLINE_KEY = "getATour_" + tourId;
			String content = OfflineOperator.read(OFFLINE_KEY);
			if(!StringUtil.isEmpty(content)){
				tour = SvnApi.fromGson(content, Tour.class);
				if(tour != null){
					return tour;
				}
			}
			content = OfflineOperator.read(OFFLINE_KEY + "_0");
			if(!StringUtil.isEmpty(content)){
				tour = SvnApi.fromGson(content, Tour.class);
				if(tour != null){
					return tour;
				}
			}
		}
		return tour;
	}

	/**
	 * Applies pending record transactions in order. INSERT appends, UPDATE replaces in place the
	 * record whose picid equals the transaction's record ID, and DELETE removes it; an UPDATE or
	 * DELETE with no match is ignored. A null synced list starts empty, and transactionList must
	 * be non-null. [a, b] with UPDATE b', INSERT c, DELETE a gives [b', c].
	 */
	private List<Record> mergeRecords(List<Record> recordList, List<UploadTransaction> transactionList){
		if(recordList == null){
			recordList = new ArrayList<Record>();
		}
		
		for(UploadTransaction transaction : transactionList) {
			switch(transaction.getOperation()) {
			case INSERT:{
				recordList.add((Record)transaction.getObj());
			}break;
			case UPDATE:{
				int pos = findRecordFromList(recordList, transaction.getRecordId().getId());
				if(pos >= 0) {
					recordList.remove(pos);
					recordList.add(pos, (Record)transaction.getObj());
				}							
			}break;
			case DELETE:{
				int pos = findRecordFromList(recordList, transaction.getRecordId().getId());
				if(pos >= 0) {
					recordList.remove(pos);
				}		
			}break;					
			}
		}
		return recordList;
	}
	
	public ID_Tour getUnuploadedTourID() {
		return mRepository.getUnUploadTourId();
	}
	
	/**
	 * Returns 4 while UploadService works on this tour with tasks left. Otherwise it returns 1
	 * when the local data count is 0, 2 when the synced data count is 0, and 3 in every other
	 * case. The checks run in this order, so an active upload wins whatever the counts say, and 0
	 * is never returned.
	 */
	public int getTourUploadingState(ID_Tour tourId) {
		
		int state = 0;

		if(UploadService.getUploadingTourID() != null
				&&UploadService.getUploadingTourID().sameAs(tourId) 
				&& UploadService.getLeftTaskCount() > 0){
			state = 4;
		}
		else if(mRepository.getDatasCountForLocalTour(tourId.getId(), tourId.getUUID()) == 0){
			state = 1;
		}
		else if(mRepository.getDatasCountForSyncTour(tourId.getId()) == 0){
			//No sync info
			state = 2;
		}
		else{
			state = 3;
		}
		
		return state;
	}
	
	/**
	 * Looks at tours other than the given one. It returns 4 when UploadService holds a different
	 * tour, 3 when another local tour has pending operations, and 1 otherwise.
	 */
	public int getOtherTourUploadingState(ID_Tour thisTourId){
		
		int state = 0;
		
		if(UploadService.getUploadingTourID() != null
				&& !UploadService.getUploadingTourID().sameAs(thisTourId)){
			state = 4;
		}
		else if(mRepository.getOperationsCountForOtherLocalTour(thisTourId.getId(), thisTourId.getUUID()) > 0){
			state = 3;
		}
		else{
			state = 1;
		}
		
		return state;
	}
	
//***************************TOUR******************************//
	public void insertTour(Tour tour) {
		if(tour != null) {

			// Each tour edit goes to the repository first and then marks the tour as last edited;
			// null input does nothing.
			mRepository.insertTour(tour);
			saveLastEditTourID(tour.getID());
		}
	}	
	
	public void deleteTour(Tour tour) {
		if(tour != null) {

			mRepository.deleteTour(tour);
			// Deleting resets the last edited tour to ID 0 with a null UUID instead of keeping the
			// deleted tour.
			saveLastEditTourID(new ID_Tour(0L, null));
		}
	}	
	
	public void updateTour(Tour tour) {
		if(tour != null) {
			
			mRepository.updateTour(tour);
			saveLastEditTourID(tour.getID());
		}
	}
//***************************TOUR******************************//

//**************************RECORD******************************//
	public void insertRecord(Record record) {
		if(record != null) {

			mRepository.insertRecord(record);
			saveLastEditTourID(record.getTourId());
		}
	}
	
	public void insertRecord(List<Record> recordList) {
		if(recordList != null && recordList.size() != 0) {
			mRepository.insertRecord(recordList);
			// Only the first record's tour is marked as last edited, so the list is taken to
			// belong to one tour.
			saveLastEditTourID(recordList.get(0).getTourId());
		}		
	}

	public void updateRecord(Record record) {
		if(record != null) {

			mRepository.updateRecord(record);
			saveLastEditTourID(record.getTourId());
		}		
	}	
	
	public void updateRecord(List<Record> recordList) {
		if(recordList != null && recordList.size() != 0) {
			
			// Updates go one record at a time, unlike insertRecord(List), which passes the whole
			// list in one call.
			for(Record record : recordList) {
				mRepository.updateRecord(record);				
			}
			saveLastEditTourID(recordList.get(0).getTourId());
		}		
	}
	
	public void deleteRecord(Record record) {
		if(record != null) {

			mRepository.deleteRecord(record);
			saveLastEditTourID(record.getTourId());
		}	
	}

	public void deleteRecord(List<Record> recordList) {
		if(recordList != null && recordList.size() != 0) {
			for(Record record : recordList) {
				mRepository.deleteRecord(record);				
			}
			saveLastEditTourID(recordList.get(0).getTourId());
		}		
	}
//**************************RECORD******************************//

//**************************SORT********************************//
	public void changeSort(long tourId, String tourUUID, List<String> recordUUIDList){
		// Saved as a local sort transaction, which retrieveTourSync and retrieveLimitedTourSync
		// use before the synced sort.
		mRepository.changeLocalSort(tourId, tourUUID, recordUUIDList);
		saveLastEditTourID(new ID_Tour(tourId, tourUUID));
	}
//**************************SORT********************************//

	public void setTourEditing(ID_Tour tourID, boolean editing){
		// ID 0 is ignored, so a tour known only by UUID cannot be flagged.
		if(tourID == null || tourID.getId() == 0) return;
		if(editingTourMap == null){
			editingTourMap = new HashMap<Long, Boolean>();
		}
		editingTourMap.put(tourID.getId(), editing);		
	}
	
	public boolean isTourEditing(ID_Tour tourID){
		if(tourID == null || tourID.getId() == 0) return false;
		if(editingTourMap == null) return false;
		Boolean ans = editingTourMap.get(tourID.getId());
		// Tours never flagged count as not editing.
		return ans == null ? false : ans;
	}

//*****************************Retrieve Single Tour With Operations******************************//	
	public void saveLastEditTourID(ID_Tour tourID){
		if(tourID == null) return;
		SharedPreferenceUtil.saveKeyLongValue(
				DallarelApplication.getInstance(), 
				KEY_LAST_EDIT_TOUR_ID, 
				tourID.getId());
		SharedPreferenceUtil.saveKeyValue(
				DallarelApplication.getInstance(), 
				KEY_LAST_EDIT_TOUR_UUID, 
				tourID.getUUID());
	}
	
	public ID_Tour getLastEditTourID(){
		long tourId = 
			SharedPreferenceUtil.getLongValue(
					DallarelApplication.getInstance(), 
					KEY_LAST_EDIT_TOUR_ID, 
					0L);
		String UUID = 
				SharedPreferenceUtil.getStringValue(
						DallarelApplication.getInstance(), 
						KEY_LAST_EDIT_TOUR_UUID);
		
		// Null only when the ID is 0 and the UUID is empty or missing; a tour with a UUID but no
		// ID comes back with ID 0.
		return tourId == 0 && TextUtils.isEmpty(UUID) ? null : new ID_Tour(tourId, UUID);
	}
	
	public Record getLocalEditedRecord(ID_Tour tourId, ID_Record recordId){
		UploadTransaction transaction = 
			mRepository.retrieveLocalRecordForId(
					tourId.getId(), 
					tourId.getUUID(), 
					recordId.getId(), 
					recordId.getUUID());
		// Null unless a pending transaction exists whose payload is a Record; any other payload
		// counts as no local edit.
		return transaction != null && transaction.getObj() instanceof Record ? 
				(Record)transaction.getObj() : 
				null;
	}
	
	public Record getRecordFromLocal(ID_Tour tourId, ID_Record recordId){
		// A pending local edit wins over the synced copy found by record ID.
		Record local = getLocalEditedRecord(tourId, recordId);
		if(local != null) return local;
		else{
			return mRepository.retrieveSyncRecordForId(recordId);
		}
	}
	
	public Tour getTourHeadFromLocal(ID_Tour tourId){
		UploadTransaction transaction = 
			mRepository.retrieveLocalTourForTourId(tourId.getId(), tourId.getUUID());
		// A pending transaction with a Tour payload wins. Otherwise the synced head for the
		// numeric ID is returned, which may be null.
		return transaction != null && transaction.getObj() != null && transaction.getObj() instanceof Tour ? 
				(Tour)transaction.getObj() : 
				mRepository.retrieveSyncTourHeadForTourId(tourId.getId());
	}
	
	public boolean hasOperationsToUpload(){
		return mRepository.isHaveUploadOperations();
	}
	
	@Deprecated
	public int getMaxTourPriority(){
		return mRepository.getMaxTourPriority();
	}
	
	@Deprecated
	public void saveTourPriority(ID_Tour tourId, int priority){
		mRepository.saveTourPriority(tourId.getId(), tourId.getUUID(), priority);
	}
	
	public void clearDatabase(){
		mRepository.cleanDbForToursAndRecords();
		saveLastEditTourID(new ID_Tour(0L, null));
	}	
	
//*****************************Retrieve Single Tour With Operations******************************//
	private static int findTourFromList(List<Tour> list, long tourId){
		// Linear search on the numeric id that returns the first matching index, or -1 for a null
		// list, a negative ID or no match.
		if(list == null || tourId < 0) return -1;
		for(int i = 0 ; i < list.size(); i ++){
			Tour tour = list.get(i);
			if(tour.id == tourId){
				return i;
			}
		}
		
		return -1;
	}

	private static int findRecordFromList(List<Record> list, long recordId){
		// Same search, matching the record's picid against the record ID.
		if(list == null || recordId < 0) return -1;
		for(int i = 0 ; i < list.size(); i ++){
			Record record = list.get(i);
			if(record.picid == recordId) {
				return i;
			}
		}
		
		return -1;
	}

	public static interface OnTourSyncListener{
		/**
		 * onRetrieve may get an empty list; onRetrieveErr gets the code and message of a failed
		 * server reply.
		 */
		public void onRetrieve(List<Tour> tourList);
		public void onRetrieveErr(int errCode, String msg);
	}
	
	public static interface OnFullTourRetrieveListener{
		public void onRetrieve(Tour tour);
	}

	public void addOnTourSyncListener(OnTourSyncListener listener){
		if(listenerList == null){
			listenerList = new ArrayList<OnTourSyncListener>();
		}
		if(!listenerList.contains(listener)){
			listenerList.add(listener);
		}
	}
	
	public void removeOnTourSyncListener(OnTourSyncListener listener){
		if(listenerList != null){
			listenerList.remove(listener);
		}
	}
	
	public void addOnFullTourRetrieveListener(OnFullTourRetrieveListener listener) {
		if(mFullTourRetrieveListenerList == null) {
			mFullTourRetrieveListenerList = new ArrayList<OnFullTourRetrieveListener>();
		}
		if(!mFullTourRetrieveListenerList.contains(listener)) {
			mFullTourRetrieveListenerList.add(listener);
		}
	}
	
	/**
	 * Saves a full server tour into the repository off the calling thread. All three setters must
	 * be called before run, or run does nothing.
	 */
	private static class SaveFullTourRunnable implements Runnable {
		private Tour mFullTour;
		private String mFullTourStr;
		private ITourRepository mRepository;
		
		public void setFullTour(Tour fullTour){
			mFullTour = fullTour;
		}

		public void setFullTourStr(String fullTourStr){
			mFullTourStr = fullTourStr;
		}
		
		public void setTourRepository(ITourRepository repository){
			mRepository = repository;			
		}
		
		@Override
		public void run() {
			// Records are detached while the head is saved, so updateSyncTourHeads stores it
			// without records. The caller goes on with the tour it handed over, so the head
			// saved is a copy of its own, parsed from the same reply. Raw JSON is attached only
			// when the parsed array length equals the record count, pairing by index.
			if(mFullTour != null 
					&& !TextUtils.isEmpty(mFullTourStr) 
					&& mRepository != null){
				Tour head = GsonUtil.fromGson(mFullTourStr, Tour.class);
				Record[] records = head.records != null ? head.records : new Record[0];
				head.records = null;
				List<String> recordsJsonList = getRecordsJsonList(mFullTourStr);
				boolean canSetJson = false;
				if(recordsJsonList.size() == records.length){
					canSetJson = true;
				}
				// Record UUIDs in reply order, saved as the synced sort that the retrieve methods
				// use to order records.
				List<String> recSortList = new ArrayList<String>();
				
				int len = records.length;
				for(int i = 0 ; i < len ; i ++) {
					Record record = records[i];
					recSortList.add(record.getUUID());
					if(canSetJson){
						//Has receive record json string from network, it will 
						//help speeding up the next retrieving.
						record.setGsonStr(recordsJsonList.get(i));
					}
				}
				
				if(mFullTour != null 
						&& !TextUtils.isEmpty(mFullTourStr) 
						&& mRepository != null){
					// The sort, the head and then the records are written, all under the numeric
					// ID of the tour handed over.
					mRepository.changeSyncSort(mFullTour.getID().getId(), recSortList);
					mRepository.updateSyncTourHeads(head);
					mRepository.syncAllRecords(Arrays.asList(records), mFullTour.getID().getId());
				}					
			}
		}
		
	}	

	
	/**
	 * Returns each element of the top-level records array as its own JSON text, in array order. A
	 * missing or JSON-null records member gives an empty list, and any exception is printed and
	 * ends the loop with what was collected so far.
	 */
	private static List<String> getRecordsJsonList(String tourStr){
    	List<String> recordsStrList = new ArrayList<String>();

    	try{
    		JsonParser parser = new JsonParser();
    	    JsonElement jsonElement = parser.parse(tourStr);
   	    	JsonObject jsonObj = null;
   	    	if(jsonElement.isJsonObject()){
   	    		jsonObj = jsonElement.getAsJsonObject();
   	    	}
   	    	if(jsonObj.has("records")){
    	    	JsonElement records = jsonObj.get("records");
    	    	if(records == null || records instanceof JsonNull) return recordsStrList;
    	    	JsonArray jsonArray = null;
    	    	if(records.isJsonArray()){
    	    		jsonArray = records.getAsJsonArray();
    	    	}
    	    	int len = jsonArray.size();
    	    	for(int i = 0 ; i < len ; i ++){
    	    		recordsStrList.add(jsonArray.get(i).toString());
    	    	}
    	    }
    	   	    	
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return recordsStrList;
	}	
}
