/*
 * Type-15 feed item for places a user wants to go. Its own Gson adapter parses the "wantgo" key
 * into FeedWantGoData, and its view type depends on how many entries that list holds.
 */
package com.dallarel.data.feed;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tornerex.lib.util.GsonUtil;

import java.lang.reflect.Type;

public class FeedWantGo implements JsonDeserializer<FeedWantGo>,FeedItem{
	@Override
	public int getFeedType() {
		// For example, an itemList of length 1 gives 2, length 3 gives 9, and a null or
		// zero-length list gives -1.
		return wantgo.itemList!=null && wantgo.itemList.length==1?VIEW_TYPE:(wantgo.itemList!=null && wantgo.itemList.length > 1? VIEW_GROUP_TYPE : TYPE_UNKNOWN);
	}
	public static final int TYPE = 15;
	public static final int VIEW_TYPE = 2;
	public static final int VIEW_GROUP_TYPE = 9;
	public FeedWantGoData wantgo;

	@Override
	public FeedWantGo deserialize(JsonElement jsonRoot, Type type, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject json = (JsonObject) jsonRoot;
		// Registers the FeedWantGoData adapter first so the nested "itemList" is parsed by that
		// class's deserialize.
		GsonUtil.registerTypeAdapter(FeedWantGoData.class, new FeedWantGoData());
		FeedWantGo feedGo = new FeedWantGo();
		feedGo.wantgo = GsonUtil.fromGson(json.get("wantgo"), FeedWantGoData.class);
		return feedGo;
	}

}
