/*
 * Each row maps to one UploadTransaction: the type code yields target and operation through
 * TourOperationType, the text ids become ID_Tour and ID_Record keys via parseId, and data is
 * parsed by target into the object to upload. The fields are plain accessors with no checks.
 */
package com.dallarel.storage.beans;

import com.dallarel.data.feed.ID_Record;
import com.dallarel.data.feed.ID_Tour;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.Tour;
import com.dallarel.storage.v6.UploadTransaction;
import com.tornerex.lib.util.GsonUtil;
import com.tornerex.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row of the local tour operation queue (ToursOperationsV6DataBaseAdapter). Server ids are
 * kept as text, "" for an object not yet on the server; data is the JSON of the Tour, the Record
 * or, for a sort, the list of record UUIDs.
 */
public class TourOperation {

	private int id;
	private TourOperationType type;
	private String tourId;
	private String localTourId;
	private String recordId;
	private String localRecordId;
	private String data;
	private int priority;

	public TourOperation(int id) {
		this.id = id;
	}

	/**
	 * Builds the upload transactions for the rows, in the same order. The operation and target
	 * come from the row type, the object from its JSON.
	 */
	public static List<UploadTransaction> convertToUpLoadTransaction(List<TourOperation> operations) {
		List<UploadTransaction> result = new ArrayList<UploadTransaction>();
		// A null list gives an empty result, never null.
		if (operations == null) {
			return result;
		}
		for (TourOperation op : operations) {
			// Every row needs a type: a null type throws NullPointerException here and stops the
			// whole conversion.
			int code = op.getType().getValue();
			UploadTransaction tran = new UploadTransaction(op.getId());
			UploadTransaction.Target target = TourOperationType.getTransactionTarget(code);
			tran.setTarget(target);
			tran.setOperation(TourOperationType.getTransactionOperation(code));
			// Each transaction gets a tour key; an empty or non-numeric tourId becomes 0, the
			// marker of an unnumbered tour, leaving the local UUID to identify it.
			tran.setTourId(new ID_Tour(parseId(op.getTourId()), op.getLocalTourId()));
			// Only record targets get a record key; tour and sequence transactions leave it unset.
			if (target == UploadTransaction.Target.RECORD) {
				tran.setRecordId(new ID_Record(parseId(op.getRecordId()), op.getLocalRecordId()));
			}
			// Parsed by target rather than by type code, so all operations on one target expect
			// the same JSON shape; empty data leaves the object null.
			Object obj = getObjectFromJson(op.getData(), target);
			// The priority lives in its own column, updated apart from the JSON.
			if (obj instanceof Tour) {
				((Tour) obj).priority = op.getPriority();
			}
			tran.setObj(obj);
			result.add(tran);
		}
		return result;
	}

	/**
	 * A Tour for TOUR, a Record for RECORD and a List of record UUIDs for SEQUENCE; null for empty
	 * data.
	 */
	public static Object getObjectFromJson(String data, UploadTransaction.Target target) {
		if (StringUtil.isEmpty(data)) {
			return null;
		}
		switch (target) {
			case TOUR:
				return GsonUtil.fromGson(data, Tour.class);
			case RECORD:
				return GsonUtil.fromGson(data, Record.class);
			case SEQUENCE:
				String[] uuids = GsonUtil.fromGson(data, String[].class);
				// Copied into an ArrayList so the result can grow or shrink, unlike the fixed-size
				// view Arrays.asList returns; a null parse result stays null.
				return uuids == null ? null : new ArrayList<String>(Arrays.asList(uuids));
			default:
				return null;
		}
	}

	/**
	 * Turns a stored id into a long: null or "" gives 0, "1234" gives 1234, and text that is not a
	 * number, such as "12a", also gives 0 instead of throwing.
	 */
	private static long parseId(String id) {
		if (StringUtil.isEmpty(id)) {
			return 0;
		}
		try {
			return Long.parseLong(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TourOperationType getType() {
		return type;
	}

	public void setType(TourOperationType type) {
		this.type = type;
	}

	public String getTourId() {
		return tourId;
	}

	public void setTourId(String tourId) {
		this.tourId = tourId;
	}

	public String getLocalTourId() {
		return localTourId;
	}

	public void setLocalTourId(String localTourId) {
		this.localTourId = localTourId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getLocalRecordId() {
		return localRecordId;
	}

	public void setLocalRecordId(String localRecordId) {
		this.localRecordId = localRecordId;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
