/*
 * Builds a Tour from a JSON object by copying eleven scalar keys (id, UUID, times, title, cover
 * picture, start date, days, timestamp, privacy flag and picture domain), then stores the full
 * input JSON text on the tour. A key is read only when the private helper reports it present and
 * not JSON null, so missing keys keep the values Tour's constructor gives them.
 */
package com.dallarel.data.feed.deserializeradater;

import com.dallarel.data.feed.Tour;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TourDeserializer_SelectTour implements JsonDeserializer<Tour>
{
	@Override
	public Tour deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		// The cast throws ClassCastException when the element is a JSON array, primitive or
		// JsonNull, so only JSON objects can be passed in.
		JsonObject jsonObj = (JsonObject)json;
		Tour tour = new Tour();
		
		//id (Tour)
		if(isJsonObjectNotNull(jsonObj, "id"))
			tour.id = jsonObj.get("id").getAsLong();
		//UUID (Tour)
		if(isJsonObjectNotNull(jsonObj, "UUID"))
			tour.UUID = jsonObj.get("UUID").getAsString();
		//mtime (Tour)
		if(isJsonObjectNotNull(jsonObj, "mtime"))
			tour.mtime = jsonObj.get("mtime").getAsLong();
		//recmtime (Tour)
		if(isJsonObjectNotNull(jsonObj, "recmtime"))
			tour.recmtime = jsonObj.get("recmtime").getAsLong();
		//title (Tour)
		if(isJsonObjectNotNull(jsonObj, "title"))
			tour.title = jsonObj.get("title").getAsString();
		//coverpic (Tour)
		if(isJsonObjectNotNull(jsonObj, "coverpic"))
			tour.coverpic = jsonObj.get("coverpic").getAsString();
		//startdate (Tour)
		if(isJsonObjectNotNull(jsonObj, "startdate"))
			tour.startdate = jsonObj.get("startdate").getAsString();
		//days (Tour)
		if(isJsonObjectNotNull(jsonObj, "days"))
			tour.days = jsonObj.get("days").getAsString();
		//timestamp (Tour)
		if(isJsonObjectNotNull(jsonObj, "timestamp"))
			tour.timestamp = jsonObj.get("timestamp").getAsString();
		//isPrivate (Tour)
		if(isJsonObjectNotNull(jsonObj, "isPrivate"))
			tour.isPrivate = jsonObj.get("isPrivate").getAsString();
		//picdomain (Tour)
		if(isJsonObjectNotNull(jsonObj, "picdomain"))
			tour.picdomain = jsonObj.get("picdomain").getAsString();
		
		// jsonObj.toString() serializes the whole input object, including the keys this method
		// never reads.
		tour.setGsonStr(jsonObj.toString());
		return tour;
	}
	
	/**
	 * Returns false both for an absent key, where get returns null, and for an explicit JSON null,
	 * so "title": null and no title at all are handled the same.
	 */
	private boolean isJsonObjectNotNull(final JsonObject jsonObj, String key)
	{
		JsonElement test = jsonObj.get(key);
		if(test == null || test instanceof JsonNull)
			return false;
		return true;
	}
}
