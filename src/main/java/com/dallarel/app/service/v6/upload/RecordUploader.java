/*
 * Uploads one record transaction to the server and handles the reply. newInstance picks the class:
 * a DELETE, or an INSERT whose record has neither video nor picture, gets a plain RecordUploader,
 * while inserts with a video or picture go to VideoUploader or PhotoUploader. onPreUpload checks
 * the network for inserts, upload() sends the operation through the matching SvnApi call, and
 * onPostUpload parses the reply, updates the local repository and broadcasts an intent. The
 * transaction is read from mTransaction and results are written to mRepository, both inherited
 * from BaseUploader.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallarel.app.DallarelApplication;
import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.config.AppConfig;
import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.Record;
import com.dallarel.data.svn.AddRecordResult;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.util.UmengNetworkStateReporter;
import com.tornerex.lib.service.network.http.data.ReqReply;
import com.tornerex.lib.util.net.NetUtil;

import java.security.InvalidParameterException;

public class RecordUploader extends BaseUploader {
	private static final String TAG = RecordUploader.class.getSimpleName();
	
	/**
	 * A video takes precedence over a picture, so an insert whose record has both yields a
	 * VideoUploader. For any operation but DELETE, getObj() is cast to Record, so it must be a
	 * Record or null; a null object falls back to a plain RecordUploader.
	 */
	public static RecordUploader newInstance(final Context context, final UploadTransaction transaction){
		if(transaction.getOperation() == UploadTransaction.Operation.DELETE) {
			return new RecordUploader(context, transaction);
		}else{
			Record rec = (Record) transaction.getObj();
			if(transaction.getOperation() == UploadTransaction.Operation.INSERT && rec!=null && rec.hasVideo()) {
				return new VideoUploader(context, transaction);
			}else if(transaction.getOperation() == UploadTransaction.Operation.INSERT && rec!=null && rec.hasPic()) {
				return new PhotoUploader(context, transaction);
			}else{
				return new RecordUploader(context, transaction);
			}
		}
	}
	
	
	protected RecordUploader(final Context context, final UploadTransaction transaction) {
		super(context, transaction);
	}

	@Override 
	protected ReqReply upload() {
		switch(mTransaction.getOperation()) {
		case UPDATE:
			return uploadRecordUpdate();
		case INSERT:
			return uploadRecordInsert();
		case DELETE:
			return SvnApi.deleteRecord(getRecordId().getId());
		}
		// Every case above returns, so this is reached only for an operation not listed in the
		// switch.
		throw new InvalidParameterException("Transaction's operation is" + mTransaction.getOperation() + ", which is undefined!");
	}
	
	private ReqReply uploadRecordUpdate() {
		return SvnApi.editRecord(getRecord());
	}
	
	protected ReqReply uploadRecordInsert() {
		return SvnApi.addRecord(getRecord());
	}
	
	/**
	 * Returns 0 to go on, or -1 when an insert is blocked by the wifi-only setting; updates and
	 * deletes skip the network check. Inserts are logged by record UUID, other operations by
	 * numeric id.
	 */
	@Override
	protected int onPreUpload(){
		int state = 0;
		if(mTransaction.getOperation() == UploadTransaction.Operation.INSERT){
			if(this.isUploadAllowed()){
				Log.d(TAG, "Record (" + mTransaction.getTourId().getId() + ":" + this.getRecordId().getUUID() + ") " + mTransaction.getOperation() + " upload start");
			}
			else{
				state = -1;
				Log.d(TAG, "Record (" + mTransaction.getTourId().getId() + ":" + this.getRecordId().getUUID() + ") " + mTransaction.getOperation() + " upload interrupt caused by network checking");
			}
		}
		else{
			state = 0;
			Log.d(TAG, "Record (" + mTransaction.getTourId().getId() + ":" + this.getRecordId().getId() + ") " + mTransaction.getOperation() + " upload start");
		}
		
		return state;
	}

	@Override 
	protected void onPostUpload(int resCode, String replyStr) {
		// The base handling runs first, then the reply is parsed by operation: an update reply as
		// a Record, an insert reply as an AddRecordResult whose record is stored and broadcast
		// only when parsing yields non-null.
		super.onPostUpload(resCode, replyStr);
		switch(mTransaction.getOperation()) {
		case UPDATE:
			Record record = SvnApi.fromGson(replyStr, Record.class);
			mRepository.updateSyncRecord(record);
			notifyUpdateRecordDone(record);
			break;
		case INSERT:
			AddRecordResult result = SvnApi.fromGson(replyStr, AddRecordResult.class);						
			if(result != null) {
				mRepository.updateSyncRecord(result.record);
				notifyInsertRecordDone(result.record);
			}
			break;
		case DELETE:
			long recordId = getRecordId().getId();
			mRepository.deleteSyncRecordForId(recordId);
			notifyDeleteRecordDone(getRecordId());
			break;
		}
	}
	
	private void notifyInsertRecordDone(Record record) {
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.upload.recinserted");
		intent.putExtra("record", record);
		getContext().sendBroadcast(intent);
	}
	
	/**
	 * Broadcasts the same action and extra as notifyInsertRecordDone.
	 */
	private void notifyUpdateRecordDone(Record record) {
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.upload.recinserted");
		intent.putExtra("record", record);
		getContext().sendBroadcast(intent);		
	}
	
	private void notifyDeleteRecordDone(ID_Record recordID) {
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.uplaod.recdeleted");
		intent.putExtra("recordID", recordID);
		getContext().sendBroadcast(intent);		
	}
	
	protected ID_Record getRecordId() {
		return mTransaction.getRecordId();
	}
	
	protected Record getRecord() {
		// DELETE transactions carry no record, so delete paths use getRecordId() instead.
		return mTransaction.getOperation() == UploadTransaction.Operation.DELETE? null: (Record) mTransaction.getObj();
	}
	
	public boolean isUploadAllowed() {
		boolean result = true;
		UmengNetworkStateReporter.report();
		// with wifi-only upload enabled, upload only over wifi
		if(AppConfig.isWifiUpload()){
			result = NetUtil.isWifiConnected(DallarelApplication.getInstance());
		}
		
		return result;
	}
}
