/*
 * Builds a lighter Tour from a JSON object by copying twenty-one keys: ids and times, title and
 * cover, counts, dates, flags, tour name, picture domain, colour, subtype and owner. Only owner is
 * nested and goes through GsonUtil.fromGson as a SimpleUser; every other key is read straight from
 * the JsonObject. Absent or JSON-null keys are skipped by the private helper, and the complete
 * input JSON text is stored on the tour last.
 */
package com.dallarel.data.feed.deserializeradater;

import com.dallarel.data.SimpleUser;
import com.dallarel.data.feed.Tour;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class TourSimpleJsonDeserializer implements JsonDeserializer<Tour>
{
	@Override
	public Tour deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		// The cast throws ClassCastException when the element is not a JSON object, including
		// JsonNull.
		JsonObject jsonObj = (JsonObject)json;
		// Members, records, comments and the local sync keys are never read here, so they keep
		// Tour's defaults even when present in the JSON; getAsBoolean parses a string value, so
		// "isLiked":"true" gives true and "yes" gives false.
		Tour tour = new Tour();
		
		//id (Tour)
		if(isJsonObjectNotNull(jsonObj, "id"))
			tour.id = jsonObj.get("id").getAsLong();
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
		//cntFav (Tour)
		if(isJsonObjectNotNull(jsonObj, "cntFav"))
			tour.cntFav = jsonObj.get("cntFav").getAsInt();
		//cntP (Tour)
		if(isJsonObjectNotNull(jsonObj, "cntP"))
			tour.cntP = jsonObj.get("cntP").getAsString();
		//startdate (Tour)
		if(isJsonObjectNotNull(jsonObj, "startdate"))
			tour.startdate = jsonObj.get("startdate").getAsString();
		//days (Tour)
		if(isJsonObjectNotNull(jsonObj, "days"))
			tour.days = jsonObj.get("days").getAsString();
		//timestamp (Tour)
		if(isJsonObjectNotNull(jsonObj, "timestamp"))
			tour.timestamp = jsonObj.get("timestamp").getAsString();
		//isCurrTrip (Tour)
		if(isJsonObjectNotNull(jsonObj, "isCurrTrip"))
			tour.isCurrTrip = jsonObj.get("isCurrTrip").getAsBoolean();
		//tourname (Tour)
		if(isJsonObjectNotNull(jsonObj, "tourname"))
			tour.tourname = jsonObj.get("tourname").getAsString();
		//isPrivate (Tour)
		if(isJsonObjectNotNull(jsonObj, "isPrivate"))
			tour.isPrivate = jsonObj.get("isPrivate").getAsString();
		//isLiked (Tour)
		if(isJsonObjectNotNull(jsonObj, "isLiked"))
			tour.isLiked = jsonObj.get("isLiked").getAsBoolean();
		//likeCnt (Tour)
		if(isJsonObjectNotNull(jsonObj, "likeCnt"))
			tour.likeCnt = jsonObj.get("likeCnt").getAsInt();
		//UUID (Tour)
		if(isJsonObjectNotNull(jsonObj, "UUID"))
			tour.UUID = jsonObj.get("UUID").getAsString();
		//viewCnt (Tour)
		if(isJsonObjectNotNull(jsonObj, "viewCnt"))
			tour.viewCnt = jsonObj.get("viewCnt").getAsInt();
		//picdomain (Tour)
		if(isJsonObjectNotNull(jsonObj, "picdomain"))
			tour.picdomain = jsonObj.get("picdomain").getAsString();
		//pcolor (Tour)
		if(isJsonObjectNotNull(jsonObj, "pcolor"))
			tour.pcolor = jsonObj.get("pcolor").getAsInt();
		//owner
		if(isJsonObjectNotNull(jsonObj, "owner"))
			tour.owner = GsonUtil.fromGson(jsonObj.get("owner"), SimpleUser.class);
		//subtype
		if(isJsonObjectNotNull(jsonObj, "subtype"))
			tour.subtype = jsonObj.get("subtype").getAsInt();
		
		// The stored string is the whole input object, so keys skipped above still appear in it.
		tour.setGsonStr(jsonObj.toString());
		return tour;
	}
	
	/**
	 * Returns false for a missing key, where get returns null, and for an explicit JSON null, so
	 * neither overwrites the tour's default.
	 */
	private boolean isJsonObjectNotNull(final JsonObject jsonObj, String key)
	{
		JsonElement test = jsonObj.get(key);
		if(test == null || test instanceof JsonNull)
			return false;
		return true;
	}
}
