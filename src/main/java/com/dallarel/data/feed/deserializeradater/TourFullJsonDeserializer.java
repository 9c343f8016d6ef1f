/*
 * Converts a JSON object into a fully populated Tour, covering server fields, local sync
 * bookkeeping fields and nested collections such as members, records, comments, products, path
 * coordinates and sticker tags. Scalar keys are read directly from the JsonObject, while nested
 * objects and arrays go through GsonUtil.fromGson with the matching class. A Date adapter is
 * registered with GsonUtil before any of those nested conversions run. Every key is optional
 * because the private helper skips absent or JSON-null keys, and the complete input text is
 * attached to the tour at the end.
 */
package com.dallarel.data.feed.deserializeradater;

import com.dallarel.app.response.DateGsonAdapter;
import com.dallarel.data.MapCoord;
import com.dallarel.data.SimpleUser;
import com.dallarel.data.TeamMember;
import com.dallarel.data.feed.Record;
import com.dallarel.data.feed.SimpleTourHead;
import com.dallarel.data.feed.TaoProduct;
import com.dallarel.data.feed.Tour;
import com.dallarel.data.message.Comment;
import com.dallarel.data.sticker.StickerTag;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.Date;

public class TourFullJsonDeserializer implements JsonDeserializer<Tour>
{
	/**
	 * Each key is checked and converted on its own, so their order does not matter and one bad
	 * value aborts the whole tour. getAsLong and getAsInt parse a string primitive and truncate a
	 * number, so "id":"42" gives 42 and "pcolor":3.9 gives 3, while a non-numeric string throws
	 * NumberFormatException. "tags" is read as a plain string and "tagsArr" as a StickerTag array,
	 * independently. "metadata_avgExpense" is the only key passed through a setter, setAvgExpense,
	 * instead of assigned to a field. The local* and sync keys are filled only when the input JSON
	 * carries them.
	 */
	@Override
	public Tour deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
	{
		// The cast throws ClassCastException for a JSON array, primitive or JsonNull, so callers
		// must pass an object.
		JsonObject jsonObj = (JsonObject)json;
		// Fields whose key is missing keep the values Tour's constructor gives them, so a partial
		// JSON yields a partially filled tour rather than an error.
		Tour tour = new Tour();
		
		// A new adapter is created on every call, and registering it changes state held by
		// GsonUtil, not by this class.
		DateGsonAdapter dateGsonAdaper = new DateGsonAdapter();
		// Registration comes before the fromGson calls for owner, members, records, comments,
		// products and the other nested types, so those conversions run after the adapter is in
		// place.
		GsonUtil.registerTypeAdapter(Date.class, dateGsonAdaper);
		
		//shouldUpdateRecTime (Tour)
		if(isJsonObjectNotNull(jsonObj, "shouldUpdateRecTime"))
			tour.shouldUpdateRecTime = jsonObj.get("shouldUpdateRecTime").getAsInt();
		//helperRecmtime (Tour)
		if(isJsonObjectNotNull(jsonObj, "helperRecmtime"))
			tour.helperRecmtime = jsonObj.get("helperRecmtime").getAsLong();
		//recMore (Tour)
		if(isJsonObjectNotNull(jsonObj, "recMore"))
			tour.recMore = jsonObj.get("recMore").getAsInt();
		//localTourId (Tour)
		if(isJsonObjectNotNull(jsonObj, "localTourId"))
			tour.localTourId = jsonObj.get("localTourId").getAsLong();
		//localMTime (Tour)
		if(isJsonObjectNotNull(jsonObj, "localMTime"))
			tour.localMTime = jsonObj.get("localMTime").getAsLong();
		//localState (Tour)
		if(isJsonObjectNotNull(jsonObj, "localState"))
			tour.localState = jsonObj.get("localState").getAsInt();
		//localStateHelper (Tour)
		if(isJsonObjectNotNull(jsonObj, "localStateHelper"))
			tour.localStateHelper = jsonObj.get("localStateHelper").getAsInt();
		//syncFlag (Tour)
		if(isJsonObjectNotNull(jsonObj, "syncFlag"))
			tour.syncFlag = jsonObj.get("syncFlag").getAsInt();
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
		//tags (Tour)
		if(isJsonObjectNotNull(jsonObj, "tags"))
			tour.tags = jsonObj.get("tags").getAsString();
		//coverpic (Tour)
		if(isJsonObjectNotNull(jsonObj, "coverpic"))
			tour.coverpic = jsonObj.get("coverpic").getAsString();
		//owner (Tour)
		if(isJsonObjectNotNull(jsonObj, "owner"))
			tour.owner = GsonUtil.fromGson(jsonObj.get("owner"), SimpleUser.class);
		//cntcmt (Tour)
		if(isJsonObjectNotNull(jsonObj, "cntcmt"))
			tour.cntcmt = jsonObj.get("cntcmt").getAsInt();
		//cntFav (Tour)
		if(isJsonObjectNotNull(jsonObj, "cntFav"))
			tour.cntFav = jsonObj.get("cntFav").getAsInt();
		//cntP (Tour)
		if(isJsonObjectNotNull(jsonObj, "cntP"))
			tour.cntP = jsonObj.get("cntP").getAsString();
		//isMyFav (Tour)
		if(isJsonObjectNotNull(jsonObj, "isMyFav"))
			tour.isMyFav = jsonObj.get("isMyFav").getAsBoolean();
		//startdate (Tour)
		if(isJsonObjectNotNull(jsonObj, "startdate"))
			tour.startdate = jsonObj.get("startdate").getAsString();
		//days (Tour)
		if(isJsonObjectNotNull(jsonObj, "days"))
			tour.days = jsonObj.get("days").getAsString();
		//timestamp (Tour)
		if(isJsonObjectNotNull(jsonObj, "timestamp"))
			tour.timestamp = jsonObj.get("timestamp").getAsString();
		//subtype (Tour)
		if(isJsonObjectNotNull(jsonObj, "subtype"))
			tour.subtype = jsonObj.get("subtype").getAsInt();
		//isCurrTrip (Tour)
		if(isJsonObjectNotNull(jsonObj, "isCurrTrip"))
			tour.isCurrTrip = jsonObj.get("isCurrTrip").getAsBoolean();
		//tourname (Tour)
		if(isJsonObjectNotNull(jsonObj, "tourname"))
			tour.tourname = jsonObj.get("tourname").getAsString();
		//day_header (Tour)
		if(isJsonObjectNotNull(jsonObj, "day_header"))
			tour.day_header = jsonObj.get("day_header").getAsBoolean();
		//isPrivate (Tour)
		if(isJsonObjectNotNull(jsonObj, "isPrivate"))
			tour.isPrivate = jsonObj.get("isPrivate").getAsString();
		//isTeam (Tour)
		if(isJsonObjectNotNull(jsonObj, "isTeam"))
			tour.isTeam = jsonObj.get("isTeam").getAsString();
		//members (Tour)
		if(isJsonObjectNotNull(jsonObj, "members"))
			tour.members = GsonUtil.fromGson(jsonObj.get("members"), TeamMember[].class);
		//cntMember (Tour)
		if(isJsonObjectNotNull(jsonObj, "cntMember"))
			tour.cntMember = jsonObj.get("cntMember").getAsInt();
		//myRole (Tour)
		if(isJsonObjectNotNull(jsonObj, "myRole"))
			tour.myRole = jsonObj.get("myRole").getAsString();
		//local_lefttask (Tour)
		if(isJsonObjectNotNull(jsonObj, "local_lefttask"))
			tour.local_lefttask = jsonObj.get("local_lefttask").getAsInt();
		//isLiked (Tour)
		if(isJsonObjectNotNull(jsonObj, "isLiked"))
			tour.isLiked = jsonObj.get("isLiked").getAsBoolean();
		//likeCnt (Tour)
		if(isJsonObjectNotNull(jsonObj, "likeCnt"))
			tour.likeCnt = jsonObj.get("likeCnt").getAsInt();
		//UUID (Tour)
		if(isJsonObjectNotNull(jsonObj, "UUID"))
			tour.UUID = jsonObj.get("UUID").getAsString();
		//dispCities (Tour)
		if(isJsonObjectNotNull(jsonObj, "dispCities"))
			tour.dispCities = GsonUtil.fromGson(jsonObj.get("dispCities"), String[].class);
		//viewCnt (Tour)
		if(isJsonObjectNotNull(jsonObj, "viewCnt"))
			tour.viewCnt = jsonObj.get("viewCnt").getAsInt();
		//foreword (Tour)
		if(isJsonObjectNotNull(jsonObj, "foreword"))
			tour.foreword = jsonObj.get("foreword").getAsString();
		//picdomain (Tour)
		if(isJsonObjectNotNull(jsonObj, "picdomain"))
			tour.picdomain = jsonObj.get("picdomain").getAsString();
		//PathMap (Tour)
		if(isJsonObjectNotNull(jsonObj, "PathMap"))
			tour.PathMap = GsonUtil.fromGson(jsonObj.get("PathMap"), MapCoord[].class);
		// records (Tour)
		if(isJsonObjectNotNull(jsonObj, "records"))
			tour.records = GsonUtil.fromGson(jsonObj.get("records"), Record[].class);
		//cmt (Tour)
		if(isJsonObjectNotNull(jsonObj, "cmt"))
			tour.cmt = GsonUtil.fromGson(jsonObj.get("cmt"), Comment[].class);
		//pcolor (Tour)
		if(isJsonObjectNotNull(jsonObj, "pcolor"))
			tour.pcolor = jsonObj.get("pcolor").getAsInt();
		// products (Tour)
		if(isJsonObjectNotNull(jsonObj, "products"))
			tour.products = GsonUtil.fromGson(jsonObj.get("products"),TaoProduct[].class);
		// otherTours (Tour)
		if(isJsonObjectNotNull(jsonObj, "otherTours"))
			tour.otherTours = GsonUtil.fromGson(jsonObj.get("otherTours"),SimpleTourHead[].class);
		//tagsArr (Tour)
		if(isJsonObjectNotNull(jsonObj, "tagsArr"))
			tour.tagsArr = GsonUtil.fromGson(jsonObj.get("tagsArr"), StickerTag[].class);
		//metadata_avgExpense (Tour)
		if(isJsonObjectNotNull(jsonObj, "metadata_avgExpense"))
			tour.setAvgExpense(jsonObj.get("metadata_avgExpense").getAsString());
		//helperForUrlWidth (Tour)
		if(isJsonObjectNotNull(jsonObj, "helperForUrlWidth"))
			tour.helperForUrlWidth = jsonObj.get("helperForUrlWidth").getAsInt();
		//equipments (Tour)
		if(isJsonObjectNotNull(jsonObj, "equipments"))
			tour.equipments = GsonUtil.fromGson(jsonObj.get("equipments"),String[].class);
		
		
		// Runs only after every field above is copied; the string is the complete input object,
		// including any keys this method does not map.
		tour.setGsonStr(jsonObj.toString());
		return tour;
	}
	
	/**
	 * Returns false for an absent key, where get returns null, and for an explicit JSON null, so
	 * both leave the tour field untouched.
	 */
	private boolean isJsonObjectNotNull(final JsonObject jsonObj, String key)
	{
		JsonElement test = jsonObj.get(key);
		if(test == null || test instanceof JsonNull)
			return false;
		return true;
	}
}
