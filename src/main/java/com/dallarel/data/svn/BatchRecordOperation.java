/*
 * Base for record batch operations built from an UploadTransaction. newInstance picks a subclass
 * by the transaction's operation, and the constructor copies the operation id, tour id and
 * payload. Each subclass reports its action and has a Gson serializer that emits an op_id, action
 * and params JSON object.
 */
package com.dallarel.data.svn;

import com.dallarel.data.feed.ID_Tour;
import com.dallarel.storage.v6.UploadTransaction;

import java.security.InvalidParameterException;

public abstract class BatchRecordOperation {
	private int op_id;
	private ID_Tour tourId;

	/**
	 * Untyped payload; each serializer adds params only when the payload has the type it expects.
	 */
	public Object params;

	/**
	 * Throws InvalidParameterException for any target other than RECORD or SEQUENCE, then maps
	 * INSERT, UPDATE, DELETE and SORT to subclasses; any other operation also throws, so a new
	 * operation kind needs a case here.
	 */
	public static BatchRecordOperation newInstance(UploadTransaction uploadTransaction) {
		if (uploadTransaction.getTarget() != UploadTransaction.Target.RECORD && uploadTransaction.getTarget() != UploadTransaction.Target.SEQUENCE) {
			throw new InvalidParameterException("Transaction's target is " + uploadTransaction.getTarget() + " which is invalid for BatchRecordOperation!");
		}
		BatchRecordOperation operation;
		switch (uploadTransaction.getOperation()) {
		case INSERT:
			operation = new BatchRecordOperation_Insert(uploadTransaction);
			break;
		case UPDATE:
			operation = new BatchRecordOperation_Update(uploadTransaction);
			break;
		case DELETE:
			operation = new BatchRecordOperation_Delete(uploadTransaction);
			break;
		case SORT:
			operation = new BatchRecordOperation_Sort(uploadTransaction);
			break;
		default:
			throw new InvalidParameterException("Transaction's operation is " + uploadTransaction.getOperation() + " which is unhandled!");
		}

		return operation;
	}

    public BatchRecordOperation(UploadTransaction uploadTransaction) {
        op_id  	= uploadTransaction.getOperationId();
        tourId 	= uploadTransaction.getTourId();
        params 	= uploadTransaction.getObj();
    }

	public int getOperationId() {
		return op_id;
	}

	public ID_Tour getTourID() {
		return tourId;
	}

	/**
	 * Constant names are sent verbatim as the JSON action value, so renaming one changes the
	 * request format.
	 */
	public enum BatchRecordAction {
		add, edit, delete, changeSort
	}

	public abstract BatchRecordAction getAction();
}
