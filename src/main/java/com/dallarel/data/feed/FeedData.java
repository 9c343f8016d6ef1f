/*
 * Gson deserializer for one feed entry. It reads the shared header fields, then picks the item's
 * class from the numeric type and parses the "item" object into that class. FeedWantGo and
 * FeedVisited adapters are registered first, so their own deserialize methods handle those two
 * types. Unknown types get a placeholder item whose getFeedType is TYPE_UNKNOWN.
 */
package com.dallarel.data.feed;

import android.text.SpannableString;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class FeedData implements JsonDeserializer<FeedData> {
	public FeedItem item;
	public long dyncid;
	public long userid;
	public int type;
	public long likeCnt;
	public long itemid;
	public long cntcmt;
	public String items;
	public SpannableString spanTitle;
	public String timestamp;

	@Override
	public
	FeedData deserialize(JsonElement jsonRoot, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject json = (JsonObject) jsonRoot;
		FeedData dt = new FeedData();
		
		// These fields must be present: json.get returns null for an absent key, and the getAs
		// call on it then throws.
		dt.dyncid = json.get("dyncid").getAsLong();
		dt.userid = json.get("userid").getAsLong();
		dt.type = json.get("type").getAsInt();
		dt.cntcmt = json.get("cntcmt").getAsLong();
		dt.likeCnt = json.get("likeCnt").getAsLong();
		dt.timestamp = json.get("timestamp").getAsString();
		dt.itemid = json.get("itemid").getAsLong();
		// items is optional and stays null when the key is absent.
		if(json.get("items") != null) {
			dt.items = json.get("items").getAsString();
		}

		// Registered before the switch so that types 15 and 16 are parsed by the deserialize
		// methods of FeedWantGo and FeedVisited, which in turn register the FeedWantGoData
		// adapter; this repeats for every entry parsed.
		GsonUtil.registerTypeAdapter(FeedWantGo.class, new FeedWantGo());
		GsonUtil.registerTypeAdapter(FeedVisited.class, new FeedVisited());
		// Type codes map to classes through their TYPE constants; for example, type 16 goes to
		// FeedVisited and type 20 to FeedRSS.
		switch(dt.type){
		case FeedGroup.TYPE:
			dt.item = GsonUtil.fromGson(json.get("item"), FeedGroup.class);
			break;
		case FeedRec.TYPE:
			dt.item = GsonUtil.fromGson(json.get("item"), FeedRec.class);
			break;
		//赞
		case FeedZan.TYPE:{ 
			dt.item = GsonUtil.fromGson(json.get("item"), FeedZan.class);
		}	
		break;
		case FeedFollow.TYPE:
			dt.item = GsonUtil.fromGson(json.get("item"), FeedFollow.class);
			break;
		case FeedWantGo.TYPE:{
			dt.item = GsonUtil.fromGson(json.get("item"), FeedWantGo.class);
		}
			break;
		case FeedVisited.TYPE:{
			dt.item = GsonUtil.fromGson(json.get("item"), FeedVisited.class);
		}
		break;
		case FeedAchv.TYPE:{
			dt.item = GsonUtil.fromGson(json.get("item"), FeedAchv.class);
		}
		break;
		//表情
		case FeedSticker.TYPE:{
			dt.item = GsonUtil.fromGson(json.get("item"), FeedSticker.class);
		}
		break;
		case FeedRSS.TYPE:{
			dt.item = GsonUtil.fromGson(json.get("item"), FeedRSS.class);
		}
		break;
		// Any other type, for example 99, gets an anonymous item that reports TYPE_UNKNOWN (-1).
		default:{
			dt.item = new FeedItem() {
				@Override
				public int getFeedType() {
					return FeedItem.TYPE_UNKNOWN;
				}
			};
		}
		break;
		}

		return dt;
	}
}
