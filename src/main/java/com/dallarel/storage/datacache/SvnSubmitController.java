/*
 * Deprecated facade over DBOperator for the upload queue and for the shadow copies of server tours
 * and records. Every data method runs its DBOperator work between LockController.lock and an
 * unlock in a finally block, so calls from different threads through this class are serialized and
 * the lock is released even when a call throws. Queue reads come in add, edit and delete variants
 * that differ only in the type code passed down.
 */
package com.dallarel.storage.datacache;

import com.dallarel.data.LocalReply;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.util.debug.Dbg;

import java.util.List;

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
	 * Returns whatever DBOperator.getTourOpByType finds for the code; the lock is held only for
	 * that lookup.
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
		// Code 4 picks delete ops; edit uses 2 and add uses 1, matching the record variants below.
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
	 * tourOp must be non-null; only its localTourId selects the row, and DBOperator's result is
	 * returned as is.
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
	 * Same locking as getNextTourOp, but reads the record queue; the type is logged before
	 * locking.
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
	 * recordOp must be non-null because logInfo runs before the lock is taken; the whole Record
	 * goes to DBOperator.deleteRecordOp.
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

	/**
	 * True while a tour or record op is still queued (the saved state-31 record does not count).
	 */
	public boolean hasLeftOp() {
		LockController.getInstance().lock();
		try {
			// Short-circuit: the record queue is checked only when the tour queue is empty.
			boolean left = !DBOperator.getInstance().isLocalTourOpEmpty()
					|| !DBOperator.getInstance().isLocalRecordOpEmpty();
			logCall("hasLeftOp", "[" + left + "]");
			return left;
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Number of queued add-record ops.
	 */
	public int getAddRecordOpCnt() {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getAddOpCnt();
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Releases a tour op taken for upload, found by tourOp.localTourId.
	 */
	public void unlock(Tour tourOp) {
		logCall("unlock", tourOp.logInfo());
		LockController.getInstance().lock();
		try {
			// The whole tour is passed down, while the record variant passes only the id.
			DBOperator.getInstance().unlockTourOp(tourOp);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Releases a record op taken for upload, found by recordOp.localRecordId.
	 */
	public void unlock(Record recordOp) {
		logCall("unlock", recordOp.logInfo());
		LockController.getInstance().lock();
		try {
			DBOperator.getInstance().unlockRecordOp(recordOp.localRecordId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	public int setTourPriority(Tour tour) {
		logCall("setTourPriority", tour.logInfo());
		LockController.getInstance().lock();
		try {
			// Passes the tour's server id and priority; the returned count comes straight from
			// DBOperator.
			return DBOperator.getInstance().setTourPriority(tour.id, tour.priority);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Points the queued record ops of a tour just added on the server at its new id.
	 */
	public void updateLocalRecordsTourIdWhenAddTourOK(Tour tour) {
		logCall("updateLocalRecordsTourIdWhenAddTourOK", tour.logInfo());
		LockController.getInstance().lock();
		try {
			// Only localTourId is passed; holding the lock for the whole call keeps the other
			// methods here from reading the queue midway.
			DBOperator.getInstance().updateLocalTourIdToShadowTourId(tour.localTourId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * The same for every local tour that has a server copy by now.
	 */
	public void dbUpdateLocalTourIdToTourId() {
		logCall("dbUpdateLocalTourIdToTourId", "");
		LockController.getInstance().lock();
		try {
			DBOperator.getInstance().updateLocalTourIdToShadowTourId();
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Resolves, through DBOperator and under the lock, which tour id a record with this
	 * localTourId should carry.
	 */
	public long getTourIdForRecordByLocalTourId(long localTourId) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getTourIdForRecordByLocalTourId(localTourId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Stores a tour head as the local (shadow) copy of the server tour.
	 */
	public int updateShadowTourHead(Tour tour) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().updateShadowTour(tour);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Replaces all shadow tour heads with these.
	 */
	public int updateShadowTourHeads(List<Tour> tours) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().updateShadowTour(tours);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Stores the tour head and its records.
	 */
	public int updateShadowAFullTour(Tour tour) {
		LockController.getInstance().lock();
		try {
			// Head and records are written under one lock hold, so callers here never see the new
			// head with the old records; only the head's result is returned.
			int res = DBOperator.getInstance().updateShadowTour(tour);
			DBOperator.getInstance().updateShadowRecords(tour);
			return res;
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Returns the list DBOperator builds; the lock covers only the read.
	 */
	public List<Tour> getShadowTourHeads() {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getAllShadowTours();
		} finally {
			LockController.getInstance().unlock();
		}
	}

	public Tour getTourHeadByShadowTourId(long tourId) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getShadowTour(tourId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Takes the server tourId, not a local id.
	 */
	public int deleteShadowTour(long tourId) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().deleteShadowTour(tourId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	public List<Record> getShadowRecords(long tourId) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().getShadowRecords(tourId);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	public int updateShadowRecord(Record record) {
		LockController.getInstance().lock();
		try {
			return DBOperator.getInstance().updateShadowRecord(record);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Deletes the shadow copy of the record, found by its server id (picid).
	 */
	public int deleteShadowRecord(Record record) {
		LockController.getInstance().lock();
		try {
			// Only picid is passed, so the record must already carry its server id.
			return DBOperator.getInstance().deleteShadowRecord(record.picid);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Stores the member count of a team tour in its shadow copy.
	 */
	public void updateTeamTourMemberCnt(long tourId, int cnt) {
		LockController.getInstance().lock();
		try {
			DBOperator.getInstance().updateTeamMemberCount(tourId, cnt);
		} finally {
			LockController.getInstance().unlock();
		}
	}

	/**
	 * Writes through Dbg.logLocal with this class as the source, the same form LockController
	 * uses.
	 */
	private void logCall(String fun, String msg) {
		Dbg.logLocal(getClass(), fun, msg);
	}
}
