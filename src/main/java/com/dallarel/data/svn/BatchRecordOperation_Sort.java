/*
 * Sort variant of BatchRecordOperation. Its Gson serializer sends a "changeSort" action whose
 * params carry the tour id and the new ordering as a JSON array of strings.
 */
package com.dallarel.data.svn;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dallarel.storage.v6.UploadTransaction;

import java.lang.reflect.Type;
import java.util.List;

public class BatchRecordOperation_Sort extends BatchRecordOperation {
	public BatchRecordOperation_Sort(UploadTransaction uploadTransaction) {
		super(uploadTransaction);
	}

	@Override
	public BatchRecordAction getAction() {
		return BatchRecordAction.changeSort;
	}

	public static class Serializer implements JsonSerializer<BatchRecordOperation_Sort> {

		@Override
		public JsonElement serialize(BatchRecordOperation_Sort operation, Type type, JsonSerializationContext context) {
			JsonObject root 	= new JsonObject();
			root.addProperty("op_id", operation.getOperationId());
			root.addProperty("action", BatchRecordAction.changeSort.name());

			Object obj = operation.params;
			// The payload is read as a list of sequence strings; a payload that is not a List
			// leaves params out entirely.
			if (obj instanceof List) {
				List<String> sortSeqList = (List<String>) obj;
				
				JsonObject paramObject = new JsonObject();
				paramObject.addProperty("tourid", operation.getTourID().getId());

				JsonArray jsonSortSeqList = new JsonArray();
				// Entries are read as Object, so null or non-String entries are skipped rather
				// than failing the unchecked cast, e.g. ["a", null, "b"] gives sortSeq ["a","b"].
				for (Object seq : sortSeqList) {
					if (seq != null && seq instanceof String) {
						jsonSortSeqList.add(new JsonPrimitive((String)seq));
					}
				}
				paramObject.add("sortSeq", jsonSortSeqList);

				root.add("params", paramObject);
			}

			return root;
		}

	}
}
