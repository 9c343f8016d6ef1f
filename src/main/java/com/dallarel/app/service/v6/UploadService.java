/*
 * Uploads a tour or a single record as an IntentService. onHandleIntent reads the tour id and an
 * optional record id from the intent. It then either drains an UploadTransactionQueue set by set,
 * or builds and runs one record transaction, stopping at the first client error or exception. Each
 * stage is broadcast inside the app package with an action that the nested UploadReceiver turns
 * into a callback. The current tour id, record id and remaining task count are static, so other
 * components can read them through the static getters while an upload runs.
 */
package com.dallarel.app.service.v6;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dallarel.activity.R;
import com.dallarel.app.module.fulltour.impl.TourMainActivity;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.upload.BaseUploader;
import com.dallarel.app.service.v6.upload.RecordBatchUploader;
import com.dallarel.app.service.v6.upload.UploaderFactory;
import com.dallarel.config.AccountConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.TourDBOperatorManager;
import com.dallarel.storage.v6.ITourRepository;
import com.dallarel.storage.v6.TourSyncController;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.storage.v6.UploadTransaction.Operation;
import com.dallarel.storage.v6.UploadTransaction.Target;
import com.dallarel.storage.v6.UploadTransactionQueue;
import com.dallarel.util.api.ClientErr;
import com.tornerex.lib.service.notification.TornerexNotification;
import com.tornerex.lib.service.notification.TornerexNotificationManager;

import java.util.List;

public class UploadService extends IntentService {
    public static final String PARAM_TOUR_HEAD               = "tourHead";
    public static final String PARAM_TOUR_ID                 = "tourId";
    public static final String PARAM_RECORD_ID               = "recordId";
    public static final String PARAM_TRANSACTION_COUNT       = "transactionCount";
    public static final String PARAM_NEED_NOTIFICATION       = "needNotification";
    /**
     * Used both as the PendingIntent request code and as the notification id, so the interrupt and
     * done notifications replace each other rather than stacking.
     */
    private static final int ID_UPLOAD_SERVICE               = 4111;
    /**
     * Set at the start of onHandleIntent and cleared at its end on every path after the id check,
     * so getUploadingTourID returns null between uploads.
     */
    private static ID_Tour mTourId                           = null;
    private static ID_Record mRecordId                       = null;
    /**
     * Set by notifyUploadStart, lowered by updateLeftTaskCountWhenOneTaskDone and zeroed by the
     * done and interrupt broadcasts; an empty queue or a missing record transaction never touches
     * it.
     */
    private static int leftTaskCount                         = 0; //方便定位上传进度
    private TornerexNotification mNotification;
    private boolean needNotification;
    public static final String TAG = UploadService.class.getSimpleName();
    
    /**
     * Default constructor
     */
    public UploadService() {
        super(TAG);
        // Defaults to true; onHandleIntent overrides it for each intent.
        needNotification = true;
    }

    public UploadService(String name) {
        super(name);
        needNotification = true;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        // When the user is not logged in the intent is dropped and nothing is broadcast.
        if (AccountConfig.isLogin() == false)
            return;
        // A missing tour id ends the intent before any broadcast or notification.
        mTourId = intent.getParcelableExtra(PARAM_TOUR_ID);
        if (mTourId == null)
            return;
        mRecordId = intent.getParcelableExtra(PARAM_RECORD_ID);
        // Callers that omit the extra get notifications.
        needNotification = intent.getBooleanExtra(PARAM_NEED_NOTIFICATION, true);
        if (needNotification) {
            mNotification = new TornerexNotification(this);
            mNotification.setSmallIcon(R.drawable.icon_small_zls)
                    .setColor(getResources().getColor(R.color.blue_icon))
                    .setOngoing(true);
        }
        // The record id picks the path: absent means the whole tour queue, present means only that
        // record.
        if (mRecordId == null) {
            uploadWholeTour();
        } else {
        	uploadSingleRecord();
        }
        // Runs after either path, including an interrupted one, so the static ids never outlive
        // the intent.
        mTourId = null;
        mRecordId = null;
    }
    
    /**
     * 开始上传Tour, 这个方法, 同步的执行上传行为, 执行每一个transaction
     * 期间通过广播通知上传状态
     */
    private void uploadWholeTour() {
        // An empty queue returns before the start broadcast, so receivers see no events at all for
        // this intent.
        UploadTransactionQueue uploadQueue = UploadTransactionQueue.buildQueue(mTourId);
        int transactionCount = uploadQueue.size();
        if (transactionCount == 0) return;
        // The start broadcast carries the task count, which may differ from the number of
        // transactions in the queue.
        int taskCount = uploadQueue.getTaskCount();
        notifyUploadStart(taskCount);
        List<UploadTransaction> uploadSet = uploadQueue.poll();
        // Each poll yields one set of transactions. The loop ends on a null or empty set or when
        // the user logs out; a logout between sets still falls through to notifyUploadDone.
        while (uploadSet != null && uploadSet.size() != 0 && AccountConfig.isLogin()) {
            notifyUploadNextSetStart(getTaskCount(uploadSet));
            int ret;
            // A lone non-SORT transaction goes through UploaderFactory with the queue attached,
            // while a SORT or a multi-item set goes through RecordBatchUploader.
            if (uploadSet.size() == 1 && uploadSet.get(0).getOperation() != Operation.SORT) {
            	ret = executeUploadTask(uploadSet.get(0), uploadQueue);
            } else {
            	ret = executeUploadTask(uploadSet);
        	}
            // Any result that neither check flags lets the loop go on to the next set; a flagged
            // result stops the upload without a done broadcast.
            if (ClientErr.isClientError(ret) || SvnApi.isExceptionOccurred(ret)) {
            	//上传流程中断, 需要重新开始 
            	notifyUploadInterrupt();
            	return;
            }
            // The set-done broadcast repeats the same task count that the set-start broadcast sent
            // for this set.
            notifyUploadNextSetDone(getTaskCount(uploadSet)); 
            uploadSet = uploadQueue.poll();
        }
        notifyUploadDone();
    }
    
    /**
     * 上传单条记录
     */
	private void uploadSingleRecord() {
        // Looks up one local record for the tour and record ids; when the repository returns null,
        // nothing is broadcast.
        ITourRepository toursql = TourDBOperatorManager.INSTANCE;
    	UploadTransaction singleTransaction = toursql.retrieveLocalRecordForId(
    			mTourId.getId(), mTourId.getUUID(), mRecordId.getId(), mRecordId.getUUID());
    	if (singleTransaction != null) {
    		// A single record counts as one task, so the start broadcast reports 1.
    		notifyUploadStart(1);
    		// No queue is passed, so no id-mapping visitor is attached to this uploader.
    		int ret = executeUploadTask(singleTransaction, null);
    		if (ClientErr.isClientError(ret) || SvnApi.isExceptionOccurred(ret)) {
            	//上传流程中断, 需要重新开始
				notifyUploadInterrupt();
            	return;
            }
    		notifyUploadDone();
        }
	}

    /**
     * 进行单个任务的实际上传, 返回上传结果码
     * 目前没有其他的逻辑
     * @param singleTransaction
     * @param uploadQueue
     */
	private int executeUploadTask(UploadTransaction singleTransaction,
			UploadTransactionQueue uploadQueue) {
		BaseUploader uploader = UploaderFactory
				.createInstance(this, singleTransaction);
		// Only the whole-tour path supplies a queue, so only its uploaders are registered through
		// setTourIdMappingVisiter before execute runs.
		if (uploadQueue != null) {
			uploadQueue.setTourIdMappingVisiter(uploader);
		}
		return uploader.execute();
	}
	
	/**
	 * 执行批次任务
	 * 目前只针对record进行了批次, 如果之后要针对tour, 则需要更改判断机制
	 * @param uploadSet
	 */
	private int executeUploadTask(List<UploadTransaction> uploadSet){
		// The batch uploader gets the static mTourId of the running intent together with the whole
		// set.
		return new RecordBatchUploader(this, mTourId, uploadSet).execute();	
	}
	
    /**
     * 计算一组transaction的任务数: 单个记为1, 批次中只计排序及带图片/视频的记录插入
     * @param transactions
     */
    private int getTaskCount(List<UploadTransaction> transactions) {
		// A null or empty set counts 0 and any single transaction counts 1 whatever its kind. In a
		// larger set, only SORT operations and record INSERTs with a picture or video count. For
		// example, a SORT, a picture insert and a text-only insert give 2.
		if (transactions == null || transactions.size() == 0) {
			return 0;
		} else if (transactions.size() == 1) {
			return 1;
		} else {
			int count = 0;
            for (UploadTransaction transaction : transactions) {
                if (transaction != null) {
                    if (transaction.getOperation() == Operation.SORT) {
                        count++;
                    } else {
                        if (transaction.getTarget() == Target.RECORD 
                                && transaction.getOperation() == Operation.INSERT) {
                            // The cast relies on RECORD-target transactions carrying a Record
                            // object.
                            Record record = (Record)transaction.getObj();
                            if (record.hasPic()||record.hasVideo())
                                count++;
                        }
                    }
                }
            }
			return count;
		}
	}

	/**
     * 手动减少剩余任务数, 不小于0
     */
    public static void updateLeftTaskCountWhenOneTaskDone() {
        // Clamped so that extra calls after the count reaches 0 keep it at 0 instead of going
        // negative (0 becomes -1, then 0).
        --leftTaskCount;
        if (leftTaskCount < 0) 
            leftTaskCount = 0;
    }
    
    private void notifyUploadStart(int taskCount) {
        // Resets the shared counter for the new upload before receivers hear about it.
        leftTaskCount = taskCount;
        Log.d(TAG, "onTourStart");
        Intent si = new Intent();
        si.setAction("com.dallarel.action.upload.start");
        // Limiting the broadcast to this package keeps other apps from receiving upload events;
        // every notify method does the same.
        si.setPackage(getPackageName());
        si.putExtra(PARAM_TOUR_ID, mTourId);
        si.putExtra(PARAM_TRANSACTION_COUNT, taskCount);
        sendBroadcast(si);
    }
    private void notifyUploadNextSetStart(int setSize) {
        Log.d(TAG, "onTaskStart");
        Intent si = new Intent();
        si.setAction("com.dallarel.action.upload.nextsetstart");
        si.setPackage(getPackageName());
        si.putExtra(PARAM_TOUR_ID, mTourId);
        si.putExtra(PARAM_TRANSACTION_COUNT, setSize);
        sendBroadcast(si);
    }
    
    private void notifyUploadNextSetDone(int setSize) {
        Log.d(TAG, "onTaskEnd");
        Intent si = new Intent();
        si.setAction("com.dallarel.action.upload.nextsetdone");
        si.setPackage(getPackageName());
        si.putExtra(PARAM_TOUR_ID, mTourId);
        si.putExtra(PARAM_TRANSACTION_COUNT, setSize);
        sendBroadcast(si);
    }
    
    private void notifyUploadInterrupt() {
        Log.d(TAG, "onInterrupt");
        // Zeroed before the broadcast so receivers that call getLeftTaskCount see no pending work.
        leftTaskCount = 0;
        Intent si = new Intent();
        si.setAction("com.dallarel.action.upload.interrupt");
        si.setPackage(getPackageName());
        si.putExtra(PARAM_TOUR_ID, mTourId);
        sendBroadcast(si);
        if (needNotification) {
            // When the controller returns no restart intent, the interrupt is only broadcast and
            // no notification appears.
            Intent in = TourSyncController.buildIntentForRestartUploadService(this);
            if (in != null) {
                // FLAG_UPDATE_CURRENT replaces the extras of any pending intent already held under
                // the same request code, so tapping always restarts with the latest intent.
                PendingIntent pt = PendingIntent.getService(this, ID_UPLOAD_SERVICE, in, PendingIntent.FLAG_UPDATE_CURRENT);
                TornerexNotification notification = new TornerexNotification(this);
                notification.setSmallIcon(R.drawable.icon_small_zls)
                .setColor(getResources().getColor(R.color.blue_icon))
                .setAutoCancel(true)
                .setContentTitle("游记上传中断")
                .setContentText("触摸尝试重新上传。")
                .setContentIntent(pt);
                // Shown under the same id as the done notification, replacing whichever of the two
                // was shown last.
                TornerexNotificationManager.getInstance(this).show(ID_UPLOAD_SERVICE, notification);
            }
        }
    }
    
    private void notifyUploadDone() {
        Log.d(TAG, "onTourEnd");
        leftTaskCount = 0;
        Intent si = new Intent();
        si.setAction("com.dallarel.action.upload.done");
        si.setPackage(getPackageName());
        si.putExtra(PARAM_TOUR_ID, mTourId);
        sendBroadcast(si);
        if (needNotification) {
            // Tapping opens TourMainActivity for this tour; SINGLE_TOP reuses that activity if it
            // is already on top instead of stacking a copy.
            Intent in = TourMainActivity.buildIntent(mTourId);
            in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pt = PendingIntent.getActivity(this, ID_UPLOAD_SERVICE, in, PendingIntent.FLAG_UPDATE_CURRENT);
            TornerexNotification notification = new TornerexNotification(this);
            notification.setSmallIcon(R.drawable.icon_small_zls)
            .setColor(getResources().getColor(R.color.blue_icon))
            .setAutoCancel(true)
            .setContentTitle("游记发布成功")
            .setContentText("触摸前往浏览游记。")
            .setContentIntent(pt);
            TornerexNotificationManager.getInstance(this).show(ID_UPLOAD_SERVICE, notification);
        }
    }
    
    /**
     * Static, so it reports the most recently running service's progress to any caller.
     */
    public static int getLeftTaskCount() {
        return leftTaskCount;
    }

    public static ID_Tour getUploadingTourID() {
        return mTourId;
    }
    
    /**
     * Base receiver for upload events. Subclasses override only the callbacks they need, and
     * register and unregister tie the receiver to one context at a time.
     */
    public static abstract class UploadReceiver 
    extends BroadcastReceiver {
        public static final String PARAM_RECORD_ID_LIST = "recordIDList";
        public static final String PARAM_RECORD_ID      = "recordID";
        public static final String PARAM_RECORD         = "record";
        private Context registeredContext;
        
        /**
         * Built lazily on first use and then shared by every UploadReceiver instance.
         */
        private static IntentFilter sIntentFilter;
        private static IntentFilter getIntentFilter() {
            if (sIntentFilter == null) {
                sIntentFilter = new IntentFilter();
                sIntentFilter.addAction("com.dallarel.action.upload.start");
                sIntentFilter.addAction("com.dallarel.action.upload.done");
                sIntentFilter.addAction("com.dallarel.action.upload.nextsetstart");
                sIntentFilter.addAction("com.dallarel.action.upload.nextsetdone");
                sIntentFilter.addAction("com.dallarel.action.upload.interrupt");
                sIntentFilter.addAction("com.dallarel.action.upload.finishone");
                sIntentFilter.addAction("com.dallarel.action.upload.tourinserted");
                sIntentFilter.addAction("com.dallarel.action.upload.tourupdated");
                sIntentFilter.addAction("com.dallarel.action.upload.tourdeleted");
                sIntentFilter.addAction("com.dallarel.action.upload.recinserted");
                sIntentFilter.addAction("com.dallarel.action.uplaod.recdeleted");
                sIntentFilter.addAction("com.dallarel.action.drop.record");
            }
            return sIntentFilter;
        }
        
        public boolean register(Context context) {
            // A second register call without unregister returns false and does not register the
            // receiver again.
            if (registeredContext != null) {
                return false;
            } else {
                this.registeredContext = context;
                this.registeredContext.registerReceiver(
                        this, getIntentFilter());
                return true;
            }
        }
        
        public boolean unregister() {
            // Returns false when the receiver was never registered, so unbalanced calls do
            // nothing.
            if (registeredContext == null) {
                return false;
            } else {
                registeredContext.unregisterReceiver(this);
                registeredContext = null;
                return true;
            }
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // All common extras are read up front; for actions that do not send them, the
            // parcelables are null and the count is 0.
            ID_Tour tourId = intent.getParcelableExtra(PARAM_TOUR_ID);
            Tour tourHead = intent.getParcelableExtra(PARAM_TOUR_HEAD);
            int taskSize = intent.getIntExtra(PARAM_TRANSACTION_COUNT, 0);
            // Actions are first mapped to a code and then dispatched; an action that matches no
            // case leaves -1 and no callback runs.
            int targetOperation = -1;
            String action = intent.getAction();
			switch (action){
            case "com.dallarel.action.upload.start":
            	targetOperation = 0;
            	break;
            case "com.dallarel.action.upload.done":
                targetOperation = 1;
                break;
            case "com.dallarel.action.upload.nextsetstart":
                targetOperation = 2;
                break;
            case "com.dallarel.action.upload.nextsetdone":
                targetOperation = 3;
                break;
            case "com.dallarel.action.upload.finishone":
                targetOperation = 5;
                break;
            case "com.dallarel.action.upload.interrupt":
                targetOperation = 4;
                break;
            case "com.dallarel.action.upload.tourinserted":
                targetOperation = 6;
                break;
            case "com.dallarel.action.upload.tourupdated":
                targetOperation = 7;
                break;
            case "com.dallarel.action.upload.tourdeleted":
                targetOperation = 8;
                break;
            case "com.dallarel.action.upload.recinserted":
                targetOperation = 9;
                break;
            case "com.dallarel.action.uplaod.recdeleted":
                targetOperation = 10;
                break;
            case "com.dallarel.action.drop.record":
                targetOperation = 11;
                break;
			}
            switch(targetOperation) {
            case 0:
            	onTourStart(tourId, taskSize);
            	break;
            case 1:
                onTourEnd(tourId);
                break;
            case 2:
                onTaskStart(tourId, taskSize);
                break;
            case 3:
                onTaskEnd(tourId, taskSize);
                break;
            case 4:
                onInterrupt(tourId);
                break;
            case 5:
                onOneMediaUploaded();
                break;
            case 6:
                onTourInserted(tourHead);
                break;
            case 7:
                onTourUpdated(tourHead);
                break;
            case 8:
                onTourDeleted(tourId);
                break;
            case 9:
                // Both extras are checked, so one broadcast can fire the single-record callback,
                // the batch callback, both or neither.
                Record rec = intent.getParcelableExtra(PARAM_RECORD);
                if (rec != null) 
                    onRecordUploaded(rec);
                List<ID_Record> recIDList = intent.getParcelableArrayListExtra(PARAM_RECORD_ID_LIST);
                if (recIDList != null && recIDList.size() != 0)
                    onRecordBatchUploaded(recIDList);
                break;
            case 10:
                // A broadcast without the record id extra is ignored.
                ID_Record recID = intent.getParcelableExtra(PARAM_RECORD_ID);
                if (recID != null)
                    onRecordDeleted(recID);
                break;
            case 11:
                ID_Record recordIdToDrop = intent.getParcelableExtra(PARAM_RECORD_ID);
                if (recordIdToDrop != null) {
                    onDropRecord(recordIdToDrop);
                }
                break;
            } 
        }
        
        /**
         * Default callbacks do nothing, so a subclass only overrides the events it handles.
         */
        public void onTourStart(ID_Tour tourId, int taskCount) { }
        public void onTourEnd(ID_Tour tourId) { }
        public void onTaskStart(ID_Tour tourId, int taskSize) { }
        public void onTaskEnd(ID_Tour tourId, int taskSize) { }
        public void onInterrupt(ID_Tour tourId) { }
        public void onOneMediaUploaded() { }
        public void onTourInserted(Tour tourHead) { }
        public void onTourUpdated(Tour tourHead) { }
        public void onTourDeleted(ID_Tour tourId) { }
        public void onRecordUploaded(Record record) { }
        public void onRecordUpdated(Record record) { }
        public void onRecordDeleted(ID_Record recordID) { }
        public void onRecordBatchUploaded(List<ID_Record> recIDList) { }
        public void onDropRecord(ID_Record recID) { }
    } 
}
