/*
 * Insert variant of BatchRecordOperation. Its Gson serializer turns a Record payload into the
 * params of an "add" request: title, date, optional coordinates, place and address fields, sharing
 * and upload data, the tour id, UUID, sticker, privacy, product and rotation values. A non-Record
 * payload leaves params out.
 */
package com.dallarel.data.svn;

import com.dallarel.config.AppConfig;
import com.dallarel.data.feed.Record;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.dallarel.storage.v6.UploadTransaction;

import java.lang.reflect.Type;

public class BatchRecordOperation_Insert extends BatchRecordOperation {
	public BatchRecordOperation_Insert(UploadTransaction uploadTransaction) {
		super(uploadTransaction);
	}

	@Override
	public BatchRecordAction getAction() {
		return BatchRecordAction.add;
	}

	public static class Serializer implements JsonSerializer<BatchRecordOperation_Insert> {

		@Override
		public JsonElement serialize(BatchRecordOperation_Insert operation, Type type, JsonSerializationContext context) {
			JsonObject root = new JsonObject();
			root.addProperty("op_id", operation.getOperationId());
			root.addProperty("action", BatchRecordAction.add.name());

		    if (operation.params instanceof Record) {
		    	Record record = (Record) operation.params;
		    	JsonObject jsonParams = new JsonObject();

		    	jsonParams.addProperty("picTitle",  	record.words);
		    	jsonParams.addProperty("setDate",   	record.getSetDateTimeForRequest());
		    	
		    	// With no location, every coordinate, POI and address key is omitted.
		    	if (record.location != null) {
			    	// 1000.0 marks an unset coordinate
			    	if (record.location.lat != AppConfig.NO_LOCATION) {
			    		// Coordinates go out as strings built by concatenation, e.g. lat 31.2
			    		// becomes "31.2"; lng is sent whenever lat is, with no check of its own.
			    		jsonParams.addProperty("lat", 		"" + record.location.lat);
			    		jsonParams.addProperty("lng", 		"" + record.location.lng);
			    	}
			    	
			    	// The end pair is checked apart from lat, so either pair can be sent without
			    	// the other.
			    	if (record.location.latE != AppConfig.NO_LOCATION) {
			    		jsonParams.addProperty("latE", 	"" + record.location.latE);
			    		jsonParams.addProperty("lngE", 	"" + record.location.lngE);			    		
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
						// newpoiid and sid sit inside the city check, so they are dropped whenever
						// city is null, even if they are set.
						jsonParams.addProperty("newpoiid",  record.location.newpoiid);
						jsonParams.addProperty("sid", 	record.location.sceneryid);
					}
				}
		    	
		    	jsonParams.addProperty("shareSina", record.shareSina);
		    	// The tour id comes from the operation's ID_Tour, not from the Record.
		    	jsonParams.addProperty("tourid", 	operation.getTourID().getId());
		    	jsonParams.addProperty("uploaded_md5", record.uploadFileMd5);
		    	
		    	jsonParams.addProperty("UUID2", 	record.getUUID());
		    	jsonParams.addProperty("stickerTags", record.stickerTags);
		    	jsonParams.addProperty("isPrivate", record.isPrivate);
		    	jsonParams.addProperty("isSticker", record.isSticker);
		    	// product_id is sent only for a product whose id is 0 or more; a null product or
		    	// an id of -1 leaves the key out.
		    	if (null != record.getProduct() && record.getProduct().getId() > -1) {
		    		jsonParams.addProperty("product_id", record.getProduct().getId());
		    	}
		    	
		   
		    	// Wraps any int into 0 to 359, including negatives: -90 gives (-90 + 360) % 360 =
		    	// 270, and 450 gives (90 + 360) % 360 = 90.
		    	jsonParams.addProperty("rotateDegree", ((record.rotateDegree%360) + 360)%360);
		    	jsonParams.addProperty("videoTokenId", record.videoTokenId);
			    
			    root.add("params", jsonParams);
		    }
		    
		    return root;
		}

	}
}
