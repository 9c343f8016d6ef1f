/*
 * Holds the entries shared by FeedWantGo and FeedVisited. Its deserialize registers the
 * WantGoDataItem adapter and then reads the "itemList" array, so each element goes through that
 * adapter.
 */
package com.dallarel.data.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class FeedWantGoData implements JsonDeserializer<FeedWantGoData>{
	//想去里头可以一个 可以多个
	public WantGoDataItem []itemList;
	@Override
	public FeedWantGoData deserialize(JsonElement jsonRoot, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject json = (JsonObject) jsonRoot;
		// Builds and returns a new instance; the adapter instance itself is left untouched.
		FeedWantGoData feedData = new FeedWantGoData();
		GsonUtil.registerTypeAdapter(WantGoDataItem.class, new WantGoDataItem());
		feedData.itemList = GsonUtil.fromGson(json.get("itemList"), WantGoDataItem[].class );
		return feedData;
	}

}
