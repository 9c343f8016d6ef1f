/*
 * Delete variant of BatchRecordOperation with a Gson serializer that emits op_id, the action
 * "delete" and params holding only the record id.
 */
package com.dallarel.data.svn;

import com.dallarel.data.feed.Record;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dallarel.storage.v6.UploadTransaction;

import java.lang.reflect.Type;

public class BatchRecordOperation_Delete extends BatchRecordOperation {
	public BatchRecordOperation_Delete(UploadTransaction uploadTransaction) {
		super(uploadTransaction);
	}

	@Override
	public BatchRecordAction getAction() {
		return BatchRecordAction.delete;
	}

	public static class Serializer implements JsonSerializer<BatchRecordOperation_Delete> {

		@Override
		public JsonElement serialize(BatchRecordOperation_Delete operation, Type type, JsonSerializationContext context) {
			JsonObject root 	= new JsonObject();
			root.addProperty("op_id", operation.getOperationId());
			root.addProperty("action", BatchRecordAction.delete.name());
			
			// Params are added only for a Record payload; anything else yields just op_id and
			// action. The record's picid goes out under the key recid.
			if (operation.params instanceof Record) {
				long recordId 			= ((Record)operation.params).picid;
				JsonObject jsonParams 	= new JsonObject();
				jsonParams.addProperty("recid", recordId);
				root.add("params", jsonParams);
			}
			
			return root;
		}
	}

}
