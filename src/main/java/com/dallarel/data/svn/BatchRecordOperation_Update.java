/*
 * Update variant of BatchRecordOperation. Its Gson serializer turns a Record payload into "edit"
 * params keyed by recid. The payload follows the insert one but leaves out the end coordinates,
 * shareSina, tour id, UUID and videoTokenId. It adds manualState and sends uploaded_md5 only when
 * one is present.
 */
package com.dallarel.data.svn;

import android.text.TextUtils;

import com.dallarel.config.AppConfig;
import com.dallarel.data.feed.Record;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dallarel.storage.v6.UploadTransaction;

import java.lang.reflect.Type;

public class BatchRecordOperation_Update extends BatchRecordOperation {
	public BatchRecordOperation_Update(UploadTransaction uploadTransaction) {
		super(uploadTransaction);
	}

	@Override
	public BatchRecordAction getAction() {
		return BatchRecordAction.edit;
	}

	public static class Serializer implements JsonSerializer<BatchRecordOperation_Update> {

		@Override
		public JsonElement serialize(BatchRecordOperation_Update operation, Type type, JsonSerializationContext context) {
			JsonObject root 	= new JsonObject();
			root.addProperty("op_id", operation.getOperationId());
			root.addProperty("action", BatchRecordAction.edit.name());

		    if (operation.params instanceof Record) {
		    	Record record 			= (Record) operation.params;
		    	JsonObject jsonParams 	= new JsonObject();

		    	// recid names the record being edited and is taken from the record's picid.
		    	jsonParams.addProperty("recid",  	record.picid);
		    	jsonParams.addProperty("picTitle",  record.words);
		    	jsonParams.addProperty("setDate",   record.getSetDateTimeForRequest());
		    	
		    	// Only lat and lng are considered; latE and lngE are never sent on update. As with
		    	// insert, newpoiid and sid go out only when city is non-null.
		    	if (record.location != null) {
			    	
			    	// 1000.0 marks an unset coordinate
			    	if (record.location.lat != AppConfig.NO_LOCATION) {
			    		jsonParams.addProperty("lat", 		"" + record.location.lat);
			    		jsonParams.addProperty("lng", 		"" + record.location.lng);
			    	}
			    	
			    	if (record.location.poi != null) {
			    		jsonParams.addProperty("name",  	record.location.poi.name);
			    	}
			    	
			    	if (record.location.city != null) {
					    jsonParams.addProperty("country",  	record.location.city.country);
					    jsonParams.addProperty("province", 	record.location.city.province);
					    jsonParams.addProperty("city", 		record.location.city.city);
					    jsonParams.addProperty("district", 	record.location.city.district);
					    jsonParams.addProperty("street", 	record.location.city.street);
					    jsonParams.addProperty("newpoiid",  record.location.newpoiid);
					    jsonParams.addProperty("sid", 	record.location.sceneryid);
					}
				}
		    	
		    	// A null or empty md5 is left out rather than sent, so the key appears only when
		    	// the record carries a hash.
		    	if (!TextUtils.isEmpty(record.uploadFileMd5)) {
		    		jsonParams.addProperty("uploaded_md5", record.uploadFileMd5);
		    	}
		    	
		    	jsonParams.addProperty("stickerTags", record.stickerTags);
		    	jsonParams.addProperty("isPrivate", record.isPrivate);
		    	jsonParams.addProperty("manualState", record.manualState);
		    	jsonParams.addProperty("isSticker", record.isSticker);
		    	// Same rule as insert: product_id is sent only for a non-null product with an id
		    	// of 0 or more.
		    	if (null != record.getProduct() && record.getProduct().getId() > -1) {
		    		jsonParams.addProperty("product_id", record.getProduct().getId());
		    	}
		    	// Same wrap into 0 to 359 as insert, e.g. -450 % 360 is -90 in Java, and (-90 +
		    	// 360) % 360 = 270.
		    	jsonParams.addProperty("rotateDegree", ((record.rotateDegree%360) + 360)%360);
			    root.add("params", jsonParams);
		    }
		    return root;
		}

	}
}
