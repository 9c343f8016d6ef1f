/*
 * Uploads one tour-header transaction: upload() sends the insert, update or delete through SvnApi,
 * and onPostUpload writes the server's reply to the local repository, calls
 * UploadService.updateLeftTaskCountWhenOneTaskDone and broadcasts a done intent. For an insert,
 * the tour's local UUID is also mapped to the id the server returned, in the repository and, when
 * visit() has handed over an UploadTransactionQueue, in that queue. Only a queue given by visit()
 * before onPostUpload receives the mapping.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;
import android.content.Intent;

import com.dallarel.app.service.SvnApi;
import com.dallarel.app.service.v6.UploadService;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.svn.AddTourResult;
import com.dallarel.storage.v6.UploadTransaction;
import com.dallarel.storage.v6.UploadTransactionQueue;
import com.tornerex.lib.service.network.http.data.ReqReply;

import java.security.InvalidParameterException;

public class TourUploader extends BaseUploader {	
	
	/**
	 * Null until visit() is called; mapTourId skips the queue update while it is null.
	 */
	private UploadTransactionQueue mUploadTransactionQueue;
	
	public TourUploader(final Context context, final UploadTransaction transaction) {
		super(context, transaction);
	}
	
	@Override
	protected ReqReply upload() {
		// Each case returns, so the throw below is reached only for an operation outside INSERT,
		// UPDATE and DELETE.
		switch(mTransaction.getOperation()) {
		case INSERT:
			return uploadTourInsert();
		case UPDATE:
			return uploadTourUpdate();
		case DELETE:
			return uploadTourDelete();
		}
		throw new InvalidParameterException("Transaction's operation is" + mTransaction.getOperation() + ", which is undefined!");
	}
	
	private ReqReply uploadTourDelete() {
		return SvnApi.deleteTour(getTourId().getId());
	}
	
	private ReqReply uploadTourUpdate() {
		return SvnApi.editTour(getTourHead());
	}
	
	private ReqReply uploadTourInsert() {
		return SvnApi.addTour(getTourHead());
	}
	
	@Override 
	protected void onPostUpload(int resCode, String replyContent) {
		super.onPostUpload(resCode, replyContent);
		switch(mTransaction.getOperation()) {
		case INSERT:
			// The tour in the reply holds the server-assigned id, while getTourHead() still
			// returns the transaction's local tour, whose UUID is the key mapped to that id.
			AddTourResult result = SvnApi.fromGson(replyContent, AddTourResult.class);
			Tour tourHead = result.tour;
			mRepository.updateSyncTourHeads(tourHead);
			mapTourId(getTourHead().getUUID(), tourHead.id);
			notifyInsertTourDone(tourHead);
			break;
		case UPDATE:
			// Update replies are parsed with the same AddTourResult shape as inserts.
			result = SvnApi.fromGson(replyContent, AddTourResult.class);
			
			tourHead = result.tour;
			mRepository.updateSyncTourHeads(tourHead);
			notifyUpdateTourDone(tourHead);
			break;
		case DELETE:
			long tourId = getTourId().getId();
			mRepository.deleteSyncTourForId(tourId);
			notifyDeleteTourDone();
			break;
		}
	}

	private void notifyInsertTourDone(Tour tour) {
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.upload.tourinserted");
		intent.putExtra("tourId", tour.getID());
		intent.putExtra("tourHead", tour);
		getContext().sendBroadcast(intent);
	}
	
	private void notifyUpdateTourDone(Tour tour) {
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.upload.tourupdated");
		intent.putExtra("tourId", tour.getID());
		intent.putExtra("tourHead", tour);
		getContext().sendBroadcast(intent);
	}
	
	private void notifyDeleteTourDone() {
		UploadService.updateLeftTaskCountWhenOneTaskDone();
		Intent intent = new Intent();
		intent.setAction("com.dallarel.action.upload.tourdeleted");
		// Sends the ID_Tour from the transaction, since the delete reply is not parsed.
		intent.putExtra("tourId", getTourId());
		getContext().sendBroadcast(intent);
	}

	private void mapTourId(String localTourId, long tourId) {
		mRepository.mappingLocalTourIdToTourId(localTourId, tourId);
		
		// 更新事务队列中的映射关系
		if(mUploadTransactionQueue != null) {
			mUploadTransactionQueue.updateTourIdMapping(localTourId, tourId);
		}
	}
	
	/**
	 * Adds nothing to BaseUploader's error handling.
	 */
	@Override
	protected void onError(int res) {
		super.onError(res);
	}
	
	@Override
	public void visit(UploadTransactionQueue uploadTransactionQueue) {
		this.mUploadTransactionQueue = uploadTransactionQueue;
	}

	private Tour getTourHead() {
		return (Tour) mTransaction.getObj();
	}

	private ID_Tour getTourId() {
		return mTransaction.getTourId();
	}
}
