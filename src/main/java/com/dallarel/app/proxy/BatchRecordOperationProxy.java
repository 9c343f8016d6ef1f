/*
 * Sends a batch of record operations for one tour as a single batchRecordOp request. The
 * operations array is serialized to JSON and posted as one string field beside the tour id.
 */
package com.dallarel.app.proxy;

import android.util.Log;

import com.dallarel.data.svn.BatchRecordOperation;
import com.dallarel.data.svn.BatchRecordOperation_Delete;
import com.dallarel.data.svn.BatchRecordOperation_Insert;
import com.dallarel.data.svn.BatchRecordOperation_Sort;
import com.dallarel.data.svn.BatchRecordOperation_Update;
import com.tornerex.lib.service.network.http.AbstractModel;
import com.tornerex.lib.service.network.http.AbstractProxy;
import com.tornerex.lib.util.GsonUtil;

public class BatchRecordOperationProxy extends TornerexProxy{

	public BatchRecordOperationProxy(int what,AbstractProxy.REQUEST_METHOD requestFlag, AbstractModel requestListener) {
		super(what, requestFlag, requestListener);
	}
	
	/**
	 * 
	 * 功能：批量提交游记记录操作   
	 *
	 * 参数含义：
	 *	submit batchRecordOp
	 *	tourid	
	 *	ops	批量游记操作，序列化为json
	 */
	public void execute(long tourid, BatchRecordOperation[] operations){
		// Serializers for the insert, update, delete and sort subclasses are registered on every
		// call, before toGson serializes the operations array.
		GsonUtil.registerTypeAdapter(BatchRecordOperation_Insert.class, new BatchRecordOperation_Insert.Serializer());
		GsonUtil.registerTypeAdapter(BatchRecordOperation_Update.class, new BatchRecordOperation_Update.Serializer());
		GsonUtil.registerTypeAdapter(BatchRecordOperation_Delete.class, new BatchRecordOperation_Delete.Serializer());
		GsonUtil.registerTypeAdapter(BatchRecordOperation_Sort.class, new BatchRecordOperation_Sort.Serializer());
		String opsJson = GsonUtil.toGson(operations);
		// The full JSON payload is written to the debug log under the tag BatchRecordOperation.
		Log.d("BatchRecordOperation", opsJson);
		String[] keys = new String[]{"submit", "tourid", "ops"};
		Object[] values = new Object[]{"batchRecordOp", tourid, opsJson};
		this.putRequestPostBody(keys, values);
	}

}
