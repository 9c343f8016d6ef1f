/*
 * Listens for the app's upload and download broadcasts and forwards them to one listener. The
 * current upload's record id and percent live in static fields, so every instance and any other
 * code reading them share one value. registerMyself must come before broadcasts arrive, and
 * unregisterMyself must be paired with it for the same context.
 */
package com.dallarel.app.module.fulltour.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dallarel.data.feed.Record;

/**监听上传下载广播，上传状态保存在静态变量里*/
public class ReceiverManager {
	
	/** 上传下载广播时的回调接口 */
	public interface OnFulltourReceiverListener {
		/**
		 * action is the raw download broadcast action. errCode defaults to -1, and tourId and
		 * remain default to 0, when the broadcast lacks them.
		 */
		public void offlineTourDownloadingStatus(String action, long tourId, int errCode, String errMsg, int remain);
		
		/**
		 * Receives the upload broadcast action plus the record id and percent held in the shared
		 * static fields.
		 */
		public void updateRecordUploadingPercentManually(String action, long localRecordId, int percent);
	}
	
	private OnFulltourReceiverListener listener;
	
	public void destory() {
		
	}
	
	public void setListener(OnFulltourReceiverListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Shared upload progress, written both by setCurrentTask and by the receiver; a new screen can
	 * read the last known upload state from them.
	 */
	public static int helperStaticCurrentPercent;
	public static long helperStaticCurrentUploadId;
	
	/** Upload states of a record row: sent, being uploaded now, waiting in the queue. */
	public static final int RECORD_STATE_UPLOADED = 0;
	public static final int RECORD_STATE_UPLOADING = 1;
	public static final int RECORD_STATE_WAITING = 2;

	/**
	 * A record the server already holds is uploaded. A local one is uploading when it is the
	 * record the upload broadcasts report (currentUploadId), and waiting otherwise.
	 */
	public static int getRecordState(Context context, Record record, long currentUploadId) {
		if (record == null || !record.isLocalRecord()) {
			return RECORD_STATE_UPLOADED;
		}
		// Example: a local record with localRecordId 7 and currentUploadId 7 is uploading; with
		// currentUploadId 9 it is waiting.
		return record.localRecordId == currentUploadId ? RECORD_STATE_UPLOADING : RECORD_STATE_WAITING;
	}

	public static void setCurrentTask (long id, int percent) {
		helperStaticCurrentPercent = percent;
		helperStaticCurrentUploadId = id;
	}
	
	private FulltourReceiver receiver;
	
	public void registerMyself (Context context) {
		// The receiver is created only when absent, so repeated calls register the same object.
		if (receiver == null) receiver = new FulltourReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dallarel.action.upload.progress");
		filter.addAction("com.dallarel.action.upload.finishone");
		filter.addAction("com.dallarel.action.upload.failed");

        filter.addAction("com.dallarel.action.download.finishone");
        filter.addAction("com.dallarel.action.download.start");
        filter.addAction("com.dallarel.action.download.failed");
        context.registerReceiver(receiver, filter);
	}
	
	public void unregisterMyself(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		// Cleared unconditionally, so the next registerMyself builds a fresh receiver.
		receiver = null;
	}
	
	private class FulltourReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
            switch (action) {
                case "com.dallarel.action.upload.progress":
                case "com.dallarel.action.upload.finishone":
                case "com.dallarel.action.upload.failed": {
                    int percent = intent.getIntExtra("percent", 0);
                    long recordId = intent.getLongExtra("localRecordId", 0);

                    // A finish broadcast only sets the percent to 100 and keeps the previous id.
                    // Example: progress for id 7 at 40 gives 7/40, then finishone gives 7/100
                    // whatever id it carries.
                    if (action.equals("com.dallarel.action.upload.finishone")) { //上传结束
                        helperStaticCurrentPercent = 100;
                    } else {
                        // Progress and failure both take the id and percent from the broadcast,
                        // with 0 as the default for either.
                        helperStaticCurrentUploadId = recordId;
                        helperStaticCurrentPercent = percent;
                    }
                    if (listener != null) {
                        listener.updateRecordUploadingPercentManually(action,
                                helperStaticCurrentUploadId, helperStaticCurrentPercent);
                    }
                    break;
                }
                case "com.dallarel.action.download.start":
                case "com.dallarel.action.download.finishone":
                case "com.dallarel.action.download.failed": {
                    long tourId = intent.getLongExtra("tourId", 0);
                    int errCode = intent.getIntExtra("errCode", -1);
                    String errMsg = intent.getStringExtra("errMsg");
                    int remain = intent.getIntExtra("remain", 0);
                    if (listener != null) {
                        listener.offlineTourDownloadingStatus(action, tourId, errCode, errMsg, remain);
                    }
                    break;
                }
            }
		}
	}
}
