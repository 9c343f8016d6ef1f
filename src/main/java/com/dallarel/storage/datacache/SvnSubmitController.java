package com.dallarel.storage.datacache;

import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.debug.Dbg;

/**
 * Every database call here is wrapped in LockController's process-wide lock, so queue reads and
 * deletes never overlap with other code holding that lock.
 */
@Deprecated
public class SvnSubmitController {

    public static final String TAG = "SvnSubmitController";
	
	private static SvnSubmitController instance = null;

	private SvnSubmitController() {}

	public static SvnSubmitController getInstance() {
		if (instance == null)
			instance = new SvnSubmitController();
		return instance;
	}
	
	/**
	 * type is passed straight to DBOperator; the public methods below use 1 for add, 2 for edit
	 * and 4 for delete.
	 */
	private LocalReply getNextTourOp(int type) {
		logCall("getNextTourOp", "");

		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getTourOpByType(type);
		} finally {
			LockController.getInstance().unlock();
		}
	}
	
	public LocalReply getNextDeleteTourOp() {
		logCall("getNextDeleteTourOp", "");
		return getNextTourOp(4);
	}

	public LocalReply getNextEditTourOp() {
		logCall("getNextEditTourOp", "");
		return getNextTourOp(2);
	}

	public LocalReply getNextAddTourOp() {
		logCall("getNextAddTourOp", "");
		return getNextTourOp(1);
	}

	/**
	 * tourOp must not be null; the queued operation is found by tourOp.localTourId.
	 */
	public int removeTourOp(Tour tourOp) {
		logCall("removeTourOp", "");
		
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().deleteTourOp(tourOp.localTourId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Uses the same type codes as getNextTourOp: 1 add, 2 edit, 4 delete.
	 */
	private LocalReply getNextRecordOp(int type) {
		logCall("getNextRecordOp", "type=" + type);
		
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getRecordOpByType(type);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	public LocalReply getNextDeleteRecordOp() {
		logCall("getNextDeleteRecordOp", "");
		return getNextRecordOp(4);
	}

	public LocalReply getNextEditRecordOp() {
		logCall("getNextEditRecordOp", "");
		return getNextRecordOp(2);
	}

	public LocalReply getNextAddRecordOp() {
		logCall("getNextAddRecordOp", "");
		return getNextRecordOp(1);
	}

	/**
	 * recordOp must not be null, since logInfo is called before the lock is taken.
	 */
	public int removeRecordOp(Record recordOp) {
		logCall("removeRecordOp", recordOp.logInfo());
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().deleteRecordOp(recordOp);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	private void logCall(String fun, String msg) {
		Dbg.logLocal(getClass(), fun, msg);
	}
}
