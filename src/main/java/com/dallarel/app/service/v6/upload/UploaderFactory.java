/*
 * Picks the uploader subclass for a transaction by its target: tours and sequences map directly,
 * and records go through RecordUploader.newInstance, which chooses video, photo or plain record
 * uploads.
 */
package com.dallarel.app.service.v6.upload;

import android.content.Context;

import com.dallarel.storage.v6.UploadTransaction;

public class UploaderFactory {
	public static BaseUploader createInstance(final Context context, final UploadTransaction transaction) throws IllegalArgumentException {
		switch(transaction.getTarget()) {
		case TOUR:
			return new TourUploader(context, transaction);
		case RECORD:			
			return RecordUploader.newInstance(context, transaction);
		case SEQUENCE:
			return new RecordSequenceUploader(context, transaction);
		}
		throw new IllegalArgumentException(transaction.getTarget().toString() + " is unhandled in UploaderFactory!");
	}
}
